package com.google.android.gms.internal.play_billing;

import java.util.Iterator;

/** Stand-in for Play Billing's internal first-element helper (the library is not served). */
public final class zzz {
    private zzz() {
    }

    public static Object zza(Iterable<?> items, Object fallback) {
        Iterator<?> it = items.iterator();
        return it.hasNext() ? it.next() : fallback;
    }
}
