/*
 * A Set view over a BackingMap, chosen by kind: kind 0 is the entry view, holding Map.Entry items,
 * and any other kind is the key view. Reads go to the map by index; getEntry column 0 is the key
 * and column 1 the value. Writes go through to the map. The entry view rejects add, remove,
 * removeAll and retainAll but allows addAll and clear. The key view allows clear and all removals
 * but rejects adding.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MapView implements Set {

    public final int kind;
    public final BackingMap map;

    @Override
    public final Object[] toArray() {
        // The entry view cannot be turned into an array here; the key view copies each key by
        // index.
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                BackingMap backingMap = this.map;
                int size = backingMap.getSize();
                Object[] objArr = new Object[size];
                for (int i = 0; i < size; i++) {
                    objArr[i] = backingMap.getEntry(i, 0);
                }
                return objArr;
        }
    }

    @Override
    public final Object[] toArray(Object[] array) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                // Passes 0, the same column getEntry uses for keys.
                return this.map.toArray(array, 0);
        }
    }

    public MapView(BackingMap backing, int type) {
        this.kind = type;
        this.map = backing;
    }

    @Override
    public final boolean add(Object obj) {
        switch (this.kind) {
            case 0:
                Map.Entry entry = (Map.Entry) obj;
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean addAll(Collection collection) {
        switch (this.kind) {
            case 0:
                BackingMap arrayMap = this.map;
                int size = arrayMap.getSize();
                Iterator it = collection.iterator();
                while (it.hasNext()) {
                    // Each entry is put into the map. An entry whose key is already present does
                    // not change the size, so a call that only overwrites values returns false.
                    Map.Entry<?, ?> next = (Map.Entry) it.next();
                    arrayMap.put(next.getKey(), next.getValue());
                }
                return size != arrayMap.getSize();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final void clear() {
        int i = this.kind;
        BackingMap arrayMap = this.map;
        switch (i) {
            case 0:
                arrayMap.clear();
                return;
            default:
                arrayMap.clear();
                return;
        }
    }

    @Override
    public final boolean contains(Object obj) {
        switch (this.kind) {
            case 0:
                // Anything that is not a Map.Entry is never contained. An entry matches only when
                // its key is present and the stored value is equal to its value, with null
                // matching null.
                if (!(obj instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) obj;
                int g = this.map.indexOfKey(entry.getKey());
                if (g >= 0) {
                    Object obj2 = this.map.getEntry(g, 1);
                    Object value = entry.getValue();
                    if (obj2 == value || (obj2 != null && obj2.equals(value))) {
                        return true;
                    }
                }
                return false;
            default:
                // The key view's contains is just whether indexOfKey finds the key.
                if (this.map.indexOfKey(obj) < 0) {
                    return false;
                }
                return true;
        }
    }

    @Override
    public final boolean containsAll(Collection collection) {
        switch (this.kind) {
            case 0:
                Iterator it = collection.iterator();
                while (it.hasNext()) {
                    if (!contains(it.next())) {
                        return false;
                    }
                }
                return true;
            default:
                // The key view checks each element with the map storage's containsKey and stops at
                // the first miss.
                MapStorage e = this.map.getMap();
                Iterator it2 = collection.iterator();
                while (it2.hasNext()) {
                    if (!e.containsKey(it2.next())) {
                        return false;
                    }
                }
                return true;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        switch (this.kind) {
            case 0:
                return BackingMap.setEquals(this, obj);
            default:
                return BackingMap.setEquals(this, obj);
        }
    }

    @Override
    public final int hashCode() {
        int i = this.kind;
        BackingMap arrayMap = this.map;
        int hashCode;
        switch (i) {
            // Each entry adds key hash XOR value hash, with null counting as 0, as Map.Entry
            // hashing defines. Example: key hash 5 and value hash 3 add 6. The key view just sums
            // the key hashes.
            case 0:
                int f = (0 + arrayMap.getSize()) - 1;
                hashCode = 0;
                while (f >= 0) {
                    Object d = arrayMap.getEntry(f, 0);
                    Object d2 = arrayMap.getEntry(f, 1);
                    hashCode += (d == null ? 0 : d.hashCode()) ^ (d2 == null ? 0 : d2.hashCode());
                    f--;
                }
                return hashCode;
            default:
                int f2 = (0 + arrayMap.getSize()) - 1;
                hashCode = 0;
                while (f2 >= 0) {
                    Object d3 = arrayMap.getEntry(f2, 0);
                    hashCode += d3 == null ? 0 : d3.hashCode();
                    f2--;
                }
                return hashCode;
        }
    }

    @Override
    public final boolean isEmpty() {
        switch (this.kind) {
            case 0:
                if (this.map.getSize() != 0) {
                    return false;
                }
                return true;
            default:
                if (this.map.getSize() != 0) {
                    return false;
                }
                return true;
        }
    }

    @Override
    public final Iterator iterator() {
        BackingMap arrayMap;
        switch (this.kind) {
            case 0:
                arrayMap = this.map;
                return new EntryIterator(arrayMap);
            default:
                arrayMap = this.map;
                return new KeyIterator(arrayMap, 0);
        }
    }

    @Override
    public final boolean remove(Object obj) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                BackingMap arrayMap = this.map;
                // Removal goes by the index from indexOfKey; an absent key returns false and
                // leaves the map unchanged.
                int g = arrayMap.indexOfKey(obj);
                if (g >= 0) {
                    arrayMap.removeAt(g);
                    return true;
                }
                return false;
        }
    }

    @Override
    public final boolean removeAll(Collection collection) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                MapStorage e = this.map.getMap();
                // The size before the removals is kept, so the result is true only if at least one
                // key was removed.
                int size = e.size;
                for (Object remove : collection) {
                    e.remove(remove);
                }
                return size != e.size;
        }
    }

    @Override
    public final boolean retainAll(Collection collection) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                return BackingMap.retainAllKeys(this.map.getMap(), collection);
        }
    }

    @Override
    public final int size() {
        switch (this.kind) {
            case 0:
                return this.map.getSize();
            default:
                return this.map.getSize();
        }
    }
}
