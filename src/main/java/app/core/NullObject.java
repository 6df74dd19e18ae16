/*
 * A single shared instance whose toString returns a fixed string.
 */
package app.core;

public final class NullObject {
    public static final NullObject INSTANCE = new NullObject();

    public final String toString() {
        return "o.l31";
    }
}
