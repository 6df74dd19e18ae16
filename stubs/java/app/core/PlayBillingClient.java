package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for Play Billing's client (the library is not served). It connects through
 * ServiceConnector when the device has the store's billing service to bind, and then serves every
 * call from its own store: a product query lists every product it is asked for, and every purchase
 * is answered unpaid (user cancelled). It sells nothing and grants nothing.
 */
public final class PlayBillingClient {
    public final Context context;
    public final BillingManager listener;
    public final BillingLogger logger = new BillingLogger();
    /** first: the context the purchases-updated receiver registers on; extra: that receiver. */
    public final MultiTypeHolder hub = new MultiTypeHolder((Object) null);
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final String playBillingLibraryVersion = "stand-in";
    /** 0 idle, 1 connecting, 2 connected, 3 closed. */
    public volatile int connectionState;
    public ServiceConnector serviceConnection;
    public boolean pendingPurchasesEnabled = true;
    // What the store supports; ServiceConnector sets these once the connection is up.
    public boolean productDetailsSupported;
    public boolean supportsSubscriptions;
    public boolean supportsBundles;
    public boolean supportsMultiItem;
    public boolean supportsPendingPurchases;
    public boolean supportsAlternativeBilling;
    public boolean supportsOfferIdTokens;
    public boolean supportsSkuPackageName;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public PlayBillingClient(Context context) {
        this(context, null);
    }

    public PlayBillingClient(Context context, BillingManager listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        UpdateReceiver receiver = new UpdateReceiver(this);
        receiver.hub = hub;
        hub.first = this.context;
        hub.extra = receiver;
    }

    public boolean isReady() {
        return connectionState == 2;
    }

    /**
     * Runs a store call off the caller's thread; onTimeout runs on timeoutHandler when the call
     * has not finished in time. Null when not connected.
     */
    public Future submitTask(Callable task, long timeoutMs, Runnable onTimeout, Handler timeoutHandler) {
        if (!isReady()) {
            return null;
        }
        Future future = executor.submit(task);
        if (onTimeout != null) {
            timeoutHandler.postDelayed(() -> {
                if (!future.isDone()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }, timeoutMs);
        }
        return future;
    }

    public Handler getBackgroundExecutor() {
        return handler;
    }

    public void reportResult(BillingStatus result) {
        zzb.zzj("BillingClient", "Billing flow result: " + result);
    }

    /** The store's answer to a buy request: unpaid, as if the user cancelled. */
    static Bundle buyAnswer(String productId) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", BillingResults.USER_CANCELED.responseCode);
        answer.putString("DEBUG_MESSAGE", "The stand-in store sells nothing; " + productId + " stays unpaid.");
        return answer;
    }
}
