package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Route per key (a destination IP for PacketRouter, "host:uid" for IpResolver), keeping the 8192
 * most recently used keys.
 */
public final class RouteCache {
    public static final int MAX_ENTRIES = 8192;

    public final Object owner;
    public final int kind;
    private final LinkedHashMap<Object, Flavor> routes = new LinkedHashMap<Object, Flavor>(256, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Object, Flavor> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    public RouteCache() {
        this(null, 0);
    }

    public RouteCache(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public final synchronized Flavor get(Object key) {
        return routes.get(key);
    }

    public final synchronized void put(Object key, Flavor route) {
        routes.put(key, route);
    }

    public final synchronized void clear() {
        routes.clear();
    }
}
