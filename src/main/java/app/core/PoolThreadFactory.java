package app.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the daemon threads of the app.core pools after their kind: 2 hedged DNS (or HTTP without
 * an owner), 3 fake-IP cleanup, 4 real-IP mapping, 5 direct sends.
 */
public final class PoolThreadFactory implements ThreadFactory {
    public final Object owner;
    public final int kind;
    private final AtomicInteger count = new AtomicInteger();

    public PoolThreadFactory(int kind) {
        this(null, kind);
    }

    public PoolThreadFactory(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        String name;
        switch (kind) {
            case 2:
                name = owner != null ? "hedged-dns-" : "http-";
                break;
            case 3:
                name = "fakeip-cleanup-";
                break;
            case 4:
                name = "ip-mapping-";
                break;
            default:
                name = "direct-relay-";
                break;
        }
        Thread thread = new Thread(runnable, name + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
