/*
 * Scope that carries one ExecutionContext; toString prints it as
 * CoroutineScope(coroutineContext=…) using the context's own toString.
 */
package app.core;

public final class ContextScope implements Scope {
    public final ExecutionContext context;

    public ContextScope(ExecutionContext coroutineContext) {
        this.context = coroutineContext;
    }

    @Override
    public final String toString() {
        return "CoroutineScope(coroutineContext=" + this.context + ")";
    }
}
