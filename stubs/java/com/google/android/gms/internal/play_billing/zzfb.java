package com.google.android.gms.internal.play_billing;

/**
 * Stand-in for Play Billing's internal log event (the library is not served): the reason, the
 * operation and the response code of one billing call.
 */
public final class zzfb {
    public final int reason;
    public final int operation;
    public final int responseCode;

    public zzfb(int reason, int operation, int responseCode) {
        this.reason = reason;
        this.operation = operation;
        this.responseCode = responseCode;
    }

    @Override
    public String toString() {
        return "reason=" + reason + " operation=" + operation + " response=" + responseCode;
    }
}
