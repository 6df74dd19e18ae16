/*
 * Mutable holder of seven untyped public fields, with no behaviour of its own.
 */
package app.core;

public final class ObjectBundle {
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public Object fifth;
    public Object sixth;
    public Object seventh;
}
