package app.core;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Stand-in for Play Billing's store calls (not served), by kind: 0 queries product details
 * (request: ProductDetailsRequest; callback: the NetworkCallbackHandler that takes them), 1
 * acknowledges a purchase (request: the ConfigProvider holding the token), 2 asks for a buy intent
 * (request: the product id).
 */
public final class DirectBuyTask implements Callable<Object> {
    private final PlayBillingClient client;
    private final Object request;
    private final Object callback;
    private final int kind;

    public DirectBuyTask(PlayBillingClient client, Object request, Object callback, int kind) {
        this.client = client;
        this.request = request;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 0: {
                // The store lists every product it is asked for, delivered on the main thread.
                ArrayList<ProductDetails> listed = new ArrayList<>();
                for (Object product : ((ProductDetailsRequest) request).query.products) {
                    listed.add(new ProductDetails((ProductDetailParams) product, client.context.getPackageName()));
                }
                client.handler.post(() -> ((NetworkCallbackHandler) callback).onCacheUpdated(BillingResults.OK, listed));
                return null;
            }
            case 1:
                // The store sold nothing, so there is nothing of its own to acknowledge.
                return null;
            default:
                return PlayBillingClient.buyAnswer((String) request);
        }
    }
}
