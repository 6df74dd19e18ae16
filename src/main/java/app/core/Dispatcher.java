/*
 * Base for dispatchers that act as the interceptor element of an ExecutionContext. It registers
 * under KeyConstants.INTERCEPTOR. get and minusKey resolve that key and also ContextKeyElement
 * keys whose identity or baseKey equals this element's key. Subclasses supply dispatch, and
 * isDispatchNeeded is true for every subclass except UnconfinedDispatcher.
 */
package app.core;

public abstract class Dispatcher extends ContextElementBase implements Interceptor {
    public static final DispatcherKey ZERO = new DispatcherKey(0, 0);

    public Dispatcher() {
        super(KeyConstants.INTERCEPTOR);
    }

    @Override
    public final ExecutionContext minusKey(CoroutineContextElement coroutineContextElement) {
        Preconditions.checkParameter(coroutineContextElement, "key");
        boolean isKeyElement = coroutineContextElement instanceof ContextKeyElement;
        EmptyContext emptyContext = EmptyContext.INSTANCE;
        if (isKeyElement) {
            ContextKeyElement contextKeyElement = (ContextKeyElement) coroutineContextElement;
            CoroutineContextElement key = this.key;
            Preconditions.checkParameter(key, "key");
            // A ContextKeyElement matches when it is this key itself or has it as baseKey. Its
            // applyElement must also return non-null for this element before removal happens.
            return ((key == contextKeyElement || contextKeyElement.baseKey == key) && contextKeyElement.applyElement(this) != null) ? emptyContext : this;
        }
        return KeyConstants.INTERCEPTOR == coroutineContextElement ? emptyContext : this;
    }

    public boolean isDispatchNeeded() {
        return !(this instanceof UnconfinedDispatcher);
    }

    public abstract void dispatch(ExecutionContext executionContext, Runnable runnable);

    @Override
    public final ContextElement get(CoroutineContextElement coroutineContextElement) {
        Preconditions.checkParameter(coroutineContextElement, "key");
        boolean isKeyElement = coroutineContextElement instanceof ContextKeyElement;
        ContextElement element = this;
        if (isKeyElement) {
            ContextKeyElement contextKeyElement = (ContextKeyElement) coroutineContextElement;
            CoroutineContextElement key = this.key;
            Preconditions.checkParameter(key, "key");
            if (!(key == contextKeyElement || contextKeyElement.baseKey == key)) {
                return null;
            }
            // The key's applyElement decides the result, and a null or non-ContextElement outcome
            // is reported as absent.
            element = contextKeyElement.applyElement(this);
            if (!(element instanceof ContextElement)) {
                return null;
            }
        } else if (KeyConstants.INTERCEPTOR != coroutineContextElement) {
            element = null;
        }
        return element;
    }

    @Override
    public String toString() {
        // An instance of class Foo prints as Foo@ followed by the hex text from
        // DebugStrings.hexAddress.
        return getClass().getSimpleName() + '@' + DebugStrings.hexAddress(this);
    }
}
