package com.google.android.gms.internal.play_billing;

/** Stand-in for Play Billing's internal argument check (the library is not served). */
public final class zzm {
    private zzm() {
    }

    public static Object zzc(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
