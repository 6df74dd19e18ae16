/*
 * Contract for objects that return a Copyable copy of themselves.
 */
package app.core;

public interface Copyable {
    Copyable copy();
}
