/*
 * Owns one OkHttp client with short timeouts and a small connection pool, plus a fixed four-thread
 * executor; shutdown releases both.
 */
package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public final class HttpClientHolder {
    public final OkHttpClient httpClient;
    public final ExecutorService executor;

    public HttpClientHolder() {
        // A connect gives up after 2 s and a read after 3 s. The pool keeps up to 5 idle
        // connections, each for 5 minutes.
        this.httpClient = new OkHttpClient.Builder()
            .connectTimeout(2, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .connectionPool(new ConnectionPool(5, 5, TimeUnit.MINUTES))
            .build();
        this.executor = Executors.newFixedThreadPool(4, new PoolThreadFactory(2));
    }

    public final void shutdown() {
        // Tasks already queued still finish. Shutting down the client's dispatcher executor
        // rejects async calls enqueued later, and evictAll closes idle pooled connections.
        this.executor.shutdown();

        OkHttpClient client = this.httpClient;
        client.dispatcher().executorService().shutdown();
        client.connectionPool().evictAll();
    }
}
