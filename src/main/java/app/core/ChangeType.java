/*
 * Three states of a change: none, adding or removing.
 */
package app.core;

public enum ChangeType {
    NONE, ADDING, REMOVING
}
