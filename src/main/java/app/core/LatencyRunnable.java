package app.core;

/**
 * Gives a server with no address to test its "no latency" result: kind 0 delivers it on the
 * current (main) thread, kind 1 (run on the latency executor) hands it over to the main thread.
 */
public final class LatencyRunnable implements Runnable {
    public static final String NO_LATENCY = "--";
    public final LatencyCallback callback;
    public final int kind;

    public LatencyRunnable(LatencyCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            callback.onLatency(NO_LATENCY);
        } else {
            LatencyExecutors.mainHandler.post(new LatencyRunnable(callback, 0));
        }
    }
}
