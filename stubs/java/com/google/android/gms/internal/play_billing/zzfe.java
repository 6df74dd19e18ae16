package com.google.android.gms.internal.play_billing;

/** Stand-in for the builder of Play Billing's internal API-call log entry (not served). */
public final class zzfe {
    private int call;

    public zzfe zzj(int call) {
        this.call = call;
        return this;
    }

    public zzff zzc() {
        return new zzff(call);
    }
}
