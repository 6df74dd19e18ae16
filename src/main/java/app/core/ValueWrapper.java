/*
 * Serializable holder of one final value. toString is String.valueOf of that value, so null prints
 * as "null".
 */
package app.core;

import java.io.Serializable;

public final class ValueWrapper implements Serializable {
    public final Object value;

    public ValueWrapper(Object obj) {
        this.value = obj;
    }

    public final String toString() {
        return String.valueOf(this.value);
    }
}
