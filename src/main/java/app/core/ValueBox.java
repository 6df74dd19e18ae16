/*
 * Mutable serializable holder for one value; toString prints "null" when it holds none.
 */
package app.core;

import java.io.Serializable;

public final class ValueBox implements Serializable {
    public Object value;

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
