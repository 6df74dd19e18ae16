package app.core;

import android.content.Context;

/** Stand-in for Play Billing's client builder (not served). */
public final class BillingBuilder {
    public final Context context;
    public BillingManager listener;
    public PendingPurchases pendingPurchases;

    public BillingBuilder(Context context) {
        this.context = context;
    }
}
