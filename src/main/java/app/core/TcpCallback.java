package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two roles chosen by constructor: kind 20 is IpResolver's rule set (exact hosts, suffixes and
 * patterns); the three-argument form is the completion handle of a direct TCP send, which
 * SocketWriteTask fills (result[0]) and releases (latch).
 */
public final class TcpCallback {
    public final int kind;
    public final Object owner;
    public final Object result;
    public final Object latch;
    public final Object exactRules;
    public final Object suffixRules;
    public final Object patternRules;

    public TcpCallback(int kind) {
        this.kind = kind;
        this.owner = null;
        this.result = null;
        this.latch = null;
        this.exactRules = new HashMap<String, Flavor>();
        this.suffixRules = new ArrayList<SuffixRule>();
        this.patternRules = new ArrayList<Object>();
    }

    public TcpCallback(Object owner, Object result, Object latch) {
        this.kind = 0;
        this.owner = owner;
        this.result = result;
        this.latch = latch;
        this.exactRules = null;
        this.suffixRules = null;
        this.patternRules = null;
    }

    /**
     * A rule starting with "." matches every host under that suffix; any other rule matches the
     * one host it names.
     */
    public final void addRule(String rule, Flavor flavor) {
        String key = rule.toLowerCase();
        if (key.startsWith(".")) {
            ((List) suffixRules).add(new SuffixRule(key, flavor));
        } else {
            ((Map) exactRules).put(key, flavor);
        }
    }
}
