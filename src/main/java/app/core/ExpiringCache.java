package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Two maps whose values are expiry times (System.currentTimeMillis); TaskRunner kind 22 drops the
 * entries whose time has come from both.
 */
public final class ExpiringCache {
    public final Map<Object, Long> entries = new ConcurrentHashMap<>();
    public final Map<Object, Long> secondaryEntries = new ConcurrentHashMap<>();
}
