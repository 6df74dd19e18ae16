/*
 * Executor and dispatcher singleton that forwards every task to one shared dispatcher, chosen once
 * when the class loads. The static block reads the kotlinx.coroutines.io.parallelism property,
 * passing the larger of 64 and the processor count. It wraps UnlimitedScheduler in a
 * BoundedDispatcher only when the resulting limit is below SchedulerConfig.maxPoolSize. close
 * always throws, so the shared instance cannot be shut down through it.
 */
package app.core;

import java.util.concurrent.Executor;

public final class IoDispatcher extends ClosableResource implements Executor {
    public static final IoDispatcher INSTANCE;
    public static final Dispatcher dispatcher;

    static {
        IoDispatcher dispatcher1 = new IoDispatcher();
        INSTANCE = dispatcher1;
        UnlimitedScheduler dispatcher2 = UnlimitedScheduler.INSTANCE;
        Dispatcher limitedParallelismImpl = dispatcher2;
        int cpuCount = SystemProps.availableProcessors;
        // With 8 processors the value passed in is 64, and with 96 processors it is 96.
        int parallelism = AppUtils.systemProp("kotlinx.coroutines.io.parallelism", 64 >= cpuCount ? 64 : cpuCount, 0, 0, 12);
        AppUtils.checkParallelism(parallelism);
        // When the limit reaches maxPoolSize, the unlimited scheduler is used directly without a
        // bound.
        if (parallelism < SchedulerConfig.maxPoolSize) {
            AppUtils.checkParallelism(parallelism);
            limitedParallelismImpl = new BoundedDispatcher(dispatcher2, parallelism);
        }
        dispatcher = limitedParallelismImpl;
    }

    @Override
    public final void close() {
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO".toString());
    }

    @Override
    public final void execute(Runnable runnable) {
        // Plain Executor callers go through EmptyContext and reach the same shared dispatcher as
        // coroutine dispatch.
        dispatch(EmptyContext.INSTANCE, runnable);
    }

    @Override
    public final void dispatch(ExecutionContext context, Runnable runnable) {
        dispatcher.dispatch(context, runnable);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
