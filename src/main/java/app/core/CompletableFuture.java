/*
 * Settles a BaseFuture at most once by compare-and-swapping its value from null to a result, a
 * failure, or a pending link to another future. A winning swap runs BaseFuture.finish, while a
 * lost race returns false and leaves the value untouched.
 */
package app.core;

import java.util.Objects;

public final class CompletableFuture extends BaseFuture {

    public final boolean complete(Object obj) {
        // null is stored as the NULL_VALUE sentinel because a null value field means the future is
        // still unsettled.
        if (obj == null) {
            obj = NULL_VALUE;
        }
        if (!helper.casValue(this, null, obj)) {
            return false;
        }
        BaseFuture.finish(this);
        return true;
    }

    public final boolean completeExceptionally(Throwable th) {
        if (!helper.casValue(this, null, new Failure(Objects.requireNonNull(th)))) {
            return false;
        }
        BaseFuture.finish(this);
        return true;
    }

    public final boolean setFuture(ListenableResult future) {
        future.getClass();
        Object obj = this.value;
        if (obj == null) {
            if (future.isDone()) {
                Object o = BaseFuture.getFutureValue(future);
                if (!helper.casValue(this, null, o)) {
                    return false;
                }
                BaseFuture.finish(this);
                return true;
            }
            // While the other future is still running, a SetFuture placeholder is installed and
            // registered as its listener. If registration throws, the placeholder is swapped for a
            // Failure, or for FALLBACK if building that Failure throws too.
            SetFuture pending = new SetFuture(this, future);
            if (helper.casValue(this, null, pending)) {
                try {
                    future.addListener(pending, DirectExecutor.INSTANCE);
                } catch (Throwable th) {
                    Failure failure;
                    try {
                        failure = new Failure(th);
                    } catch (Throwable unused) {
                        failure = Failure.FALLBACK;
                    }
                    helper.casValue(this, pending, failure);
                }
                return true;
            }
            obj = this.value;
        }
        // A future that was already cancelled passes the cancellation, with its interrupt flag, on
        // to the other future.
        if (obj instanceof Cancellation) {
            future.cancel(((Cancellation) obj).interrupted);
        }
        return false;
    }
}
