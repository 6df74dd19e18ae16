/*
 * Exposes two dispatcher singletons: defaultConfig holds DefaultDispatcher.INSTANCE, and
 * defaultPolicy holds IoDispatcher.INSTANCE, set in the static initializer.
 */
package app.core;

public abstract class AppDefaults {
    public static final DefaultDispatcher defaultConfig = DefaultDispatcher.INSTANCE;
    public static final IoDispatcher defaultPolicy;

    static {
        int i = SchedulerSettings.value;
        IoDispatcher ioDispatcher = IoDispatcher.INSTANCE;
        defaultPolicy = ioDispatcher;
    }
}
