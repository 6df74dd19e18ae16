/*
 * Holds a billing response code and debug message in mutable fields, and toString shows both, with
 * the code formatted by zzb.zzg.
 */
package app.core;

import com.google.android.gms.internal.play_billing.zzb;

public final class BillingStatus {
    public int responseCode;
    public String debugMessage;
    public static BillingResultBuilder newBuilder() {
        return new BillingResultBuilder();
    }

    public final String toString() {
        return "Response Code: " + zzb.zzg(responseCode) + ", Debug Message: " + debugMessage;
    }
}
