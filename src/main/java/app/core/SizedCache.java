package app.core;

import android.util.LruCache;

/**
 * A cache holding at most the given number of entries; the least recently used goes first.
 */
public class SizedCache<K, V> extends LruCache<K, V> {
    public SizedCache(int maxSize) {
        super(maxSize);
    }
}
