package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stand-in for Play Billing's connection to the store's billing service (not served): once the
 * service is bound, the client is connected, its store supports every feature, and setup finishes
 * with OK.
 */
public final class ServiceConnector implements ServiceConnection {
    private final PlayBillingClient client;
    private final BillingManager manager;

    public ServiceConnector(PlayBillingClient client, BillingManager manager) {
        this.client = client;
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.productDetailsSupported = true;
        client.supportsSubscriptions = true;
        client.supportsBundles = true;
        client.supportsMultiItem = true;
        client.supportsPendingPurchases = true;
        client.supportsOfferIdTokens = true;
        client.supportsSkuPackageName = true;
        client.connectionState = 2;
        manager.onSetupFinished(BillingResults.OK);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.connectionState = 0;
    }
}
