package app.core;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders server usage entries (name to count) by count, most used first.
 */
public final class EntryComparator implements Comparator<Map.Entry> {
    public final int kind;

    public EntryComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Map.Entry a, Map.Entry b) {
        return Integer.compare((Integer) b.getValue(), (Integer) a.getValue());
    }
}
