/*
 * Mutable pair of float coordinates with public fields, both starting at 0.
 */
package app.core;

public final class FloatPoint {
    public float x;
    public float y;
}
