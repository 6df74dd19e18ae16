package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Stand-in for Play Billing's internal immutable list (the library is not served). */
public final class zzu extends AbstractList<Object> {
    private final List<Object> items;

    private zzu(List<Object> items) {
        this.items = items;
    }

    public static zzu zzj(Collection<?> items) {
        return new zzu(Collections.unmodifiableList(new ArrayList<>(items)));
    }

    public static zzu zzk() {
        return new zzu(Collections.emptyList());
    }

    @Override
    public Object get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
