/*
 * Holds a name, an item list, an ordered entry map and a lookup map; only items starts non-null,
 * and callers fill in the rest.
 */
package app.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class NamedTable {
    public final ArrayList items = new ArrayList();
    public LinkedHashMap entries;
    public String name;
    public Map lookup;

    public NamedTable() {
    }
}
