package app.core;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Stand-in for Play Billing's buy-intent call with extra parameters (not served): the store
 * answers every purchase unpaid.
 */
public final class ProxyBuyTask implements Callable<Bundle> {
    private final String productId;

    public ProxyBuyTask(PlayBillingClient client, int apiVersion, String productId, String productType, BuyParams params, Bundle extras) {
        this.productId = productId;
    }

    @Override
    public Bundle call() {
        return PlayBillingClient.buyAnswer(productId);
    }
}
