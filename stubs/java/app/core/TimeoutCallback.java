package app.core;

import java.util.ArrayList;

/**
 * Stand-in for Play Billing's timeout handlers (not served): kind 11 tells the product-details
 * callback that the query timed out; kind 12 (acknowledge) only logs.
 */
public final class TimeoutCallback implements Runnable {
    private final PlayBillingClient client;
    private final Object callback;
    private final int kind;

    public TimeoutCallback(PlayBillingClient client, Object callback, int kind) {
        this.client = client;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        client.logger.logEvent(LogEventFactory.createEvent(3, kind == 11 ? 7 : 3, BillingResults.TIMEOUT));
        if (kind == 11) {
            ((NetworkCallbackHandler) callback).onCacheUpdated(BillingResults.TIMEOUT, new ArrayList());
        }
    }
}
