package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Where latency tests run (a small pool of daemon threads) and where their results are handed
 * back (the main thread).
 */
public final class LatencyExecutors {
    public static final ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "latency");
        thread.setDaemon(true);
        return thread;
    });
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LatencyExecutors() {
    }
}
