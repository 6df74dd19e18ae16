package app.core;

import com.google.android.gms.internal.play_billing.zzfb;

/** Stand-in for Play Billing's log event factory (not served). */
public final class LogEventFactory {
    private LogEventFactory() {
    }

    public static zzfb createEvent(int reason, int operation, BillingStatus status) {
        return new zzfb(reason, operation, status.responseCode);
    }
}
