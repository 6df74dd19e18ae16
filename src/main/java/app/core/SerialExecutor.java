/*
 * Queues submitted tasks, each wrapped in a SerialTask, and hands them one by one to the delegate
 * executor. active is the task most recently handed over. Every access to the queue and to active
 * is guarded by lock.
 */
package app.core;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    public Runnable active;
    public final Executor delegate;
    public final Object lock = new Object();
    public final ArrayDeque tasks = new ArrayDeque();

    public SerialExecutor(TaskExecutor taskExecutor) {
        this.delegate = taskExecutor;
    }

    public final void runNext() {
        synchronized (this.lock) {
            // poll returns null on an empty queue, which clears active, so the next execute starts
            // its task immediately.
            Runnable runnable = (Runnable) this.tasks.poll();
            this.active = runnable;
            if (runnable != null) {
                this.delegate.execute(runnable);
            }
        }
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        synchronized (this.lock) {
            this.tasks.add(new SerialTask(0, this, runnable));
            // A task is handed over here only when none is active. Otherwise it waits in the queue
            // until runNext is called again.
            if (this.active == null) {
                runNext();
            }
        }
    }
}
