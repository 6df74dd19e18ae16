/*
 * Completion callback that does one of two jobs, chosen by the variant number given at
 * construction. Variant 0 moves a finished task's outcome into a FutureHolder's future: it cancels
 * the future, fails it, or checks that it is already done. Any other variant uses the stored
 * function to map a Throwable into another one, keeping the result only if its message still
 * matches the original.
 */
package app.core;

import java.util.concurrent.CancellationException;

public final class FutureCompletionHandler extends LambdaBase implements ContextFolder {
    public final int variant;
    public final Object function;

    public FutureCompletionHandler(Object function, int variant) {
        super(1);
        this.variant = variant;
        this.function = function;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object p1) {
        int variant = this.variant;
        Object function = this.function;
        // Only 0 is checked; every other variant value goes to the mapping branch, so function
        // must be a FutureHolder for variant 0 and a ContextFolder otherwise.
        switch (variant) {
            case 0: {
                java.lang.Throwable throwable = (java.lang.Throwable) p1;
                // With no throwable the future is expected to have completed already; if it has
                // not, the IllegalArgumentException marks a broken precondition.
                if (throwable == null) {

                    if (!(((FutureHolder) function).future).isDone()) {
                        throw new IllegalArgumentException("Failed requirement.".toString());
                    }
                } else {

                    if (throwable instanceof CancellationException) {

                        (((FutureHolder) function).future).cancel(true);
                    } else {
                        ResultFuture d = ((FutureHolder) function).future;
                        java.lang.Throwable cause = throwable.getCause();
                        // Prefers the wrapped cause, so a wrapper exception whose cause is a
                        // timeout fails the future with the timeout; a throwable with no cause is
                        // passed on as it is.
                        java.lang.Throwable horizonsResultCheckedException = cause;
                        if (cause == null) {
                            horizonsResultCheckedException = throwable;
                        }
                        d.setException(horizonsResultCheckedException);
                    }
                }
                return NullObject.INSTANCE;
            }
            default: {
                // maps the throwable; the result is kept only if it carries the original message
                java.lang.Throwable throwable = (java.lang.Throwable) p1;
                ContextFolder mapper = (ContextFolder) function;
                java.lang.Object result;
                try {
                    java.lang.Throwable mapped = (java.lang.Throwable) mapper.invoke(throwable);
                    result = mapped;
                    // A mapped throwable is also kept when its message equals the original's
                    // toString(), for example "java.io.IOException: boom" when the original
                    // message was "boom".
                    if (!KotlinHelpers.areEqual(throwable.getMessage(), mapped.getMessage())
                            && !KotlinHelpers.areEqual(mapped.getMessage(), throwable.toString())) {
                        result = null;
                    }
                } catch (java.lang.Throwable e) {
                    result = KotlinHelpers.createFailure(e);
                }
                // A mapper that throws ends with null rather than a rethrow, because a result that
                // is a ResultFailure is replaced by null.
                return (java.lang.Throwable) (!(result instanceof ResultFailure) ? result : null);
            }
        }
    }
}
