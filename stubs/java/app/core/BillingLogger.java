package app.core;

import android.util.Log;

import com.google.android.gms.internal.play_billing.zzfb;
import com.google.android.gms.internal.play_billing.zzff;

/** Stand-in for Play Billing's event logger (not served): events go to android.util.Log. */
public final class BillingLogger {
    public void logEvent(zzfb event) {
        Log.d("BillingLogger", "event " + event);
    }

    public void logEventDetail(zzff detail) {
        Log.d("BillingLogger", "api call " + detail);
    }
}
