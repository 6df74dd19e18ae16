/*
 * Delegates both generator methods to IntGenerator.defaultGenerator and ignores the constructor
 * argument; writeReplace makes serialization write SerializedDefault.INSTANCE in its place.
 */
package app.core;

import java.io.Serializable;

public final class SerialIntValue extends IntGenerator implements Serializable {
    public SerialIntValue(int i) {
    }

    private final Object writeReplace() {
        return SerializedDefault.INSTANCE;
    }

    @Override
    public final int nextInt() {
        return IntGenerator.defaultGenerator.nextInt();
    }

    @Override
    public final int nextRawInt() {
        return IntGenerator.defaultGenerator.nextRawInt();
    }
}
