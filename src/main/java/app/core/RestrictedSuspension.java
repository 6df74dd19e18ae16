/*
 * Base for continuations that may run only without a coroutine context. The constructor rejects,
 * with IllegalArgumentException, a non-null listener whose context is not EmptyContext.INSTANCE,
 * and getContext always returns EmptyContext.INSTANCE.
 */
package app.core;

public abstract class RestrictedSuspension extends ContinuationBase {

    public RestrictedSuspension(ContextListener contextListener) {
        super(contextListener);
        if (contextListener != null) {
            boolean isEmptyContext = contextListener.getContext() == EmptyContext.INSTANCE;
            if (!isEmptyContext) {
                throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
            }
        }
    }

    @Override
    public final ExecutionContext getContext() {
        return EmptyContext.INSTANCE;
    }
}
