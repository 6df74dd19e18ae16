/*
 * Holds one raw, untyped Map in a public field that callers set directly.
 */
package app.core;

import java.util.Map;

public final class EntryHolder {
    public Map entries;
}
