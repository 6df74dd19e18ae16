/*
 * A mutable box holding a single publicly readable and writable int.
 */
package app.core;

public final class HostCheckState {
    public int value;
}
