package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Play Billing's receiver of the store's purchase updates (not served). The stand-in
 * store sends no purchases, so an update carries only its response code to the listener.
 */
public final class UpdateReceiver extends BroadcastReceiver {
    private final PlayBillingClient client;
    public boolean registered;
    /** extra: this receiver, as the client's hub holds it. */
    public MultiTypeHolder hub;

    public UpdateReceiver(PlayBillingClient client) {
        this.client = client;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (client.listener != null) {
            client.listener.onPurchasesUpdated(BillingResults.of(intent.getIntExtra("RESPONSE_CODE", 6),
                    intent.getStringExtra("DEBUG_MESSAGE")), null);
        }
    }
}
