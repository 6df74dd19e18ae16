/*
 * Creates threads with numbered names in a mode fixed by the chosen constructor. Mode 0 builds
 * plain threads named arch_disk_io_ followed by a number starting at 0. Mode 1 gets threads from
 * the JDK default factory and renames them with a second prefix, counting from 1.
 */
package app.core;

import androidx.arch.core.executor.DefaultTaskExecutor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

//named threads factory
public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger counter;
    public final Object delegate;
    public final int mode;

    public NamedThreadFactory(DefaultTaskExecutor owner) {
        this.mode = 0;
        this.delegate = owner;
        this.counter = new AtomicInteger(0);
    }

    public NamedThreadFactory() {
        this.mode = 1;
        this.delegate = Executors.defaultThreadFactory();
        this.counter = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (mode) {
            case 0:
                Thread thread = new Thread(runnable);
                // getAndIncrement is atomic, so concurrent calls get distinct numbers:
                // arch_disk_io_0, then arch_disk_io_1.
                thread.setName("arch_disk_io_" + counter.getAndIncrement());
                return thread;
            default:
                Thread thread2 = ((ThreadFactory) delegate).newThread(runnable);
                thread2.setName("PlayBillingLibrary-" + counter.getAndIncrement());
                return thread2;
        }

    }
}
