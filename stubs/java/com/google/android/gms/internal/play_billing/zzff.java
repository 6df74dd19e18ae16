package com.google.android.gms.internal.play_billing;

/** Stand-in for Play Billing's internal API-call log entry (the library is not served). */
public final class zzff {
    public final int call;

    zzff(int call) {
        this.call = call;
    }

    public static zzfe zzv() {
        return new zzfe();
    }

    @Override
    public String toString() {
        return "call=" + call;
    }
}
