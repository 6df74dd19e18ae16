package app.core;

import com.google.android.gms.internal.play_billing.zzu;

/** Stand-in for Play Billing's product query parameters (not served). */
public final class ProductQuery {
    public zzu products;
}
