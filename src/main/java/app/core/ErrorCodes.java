/*
 * Holds the error code NONE, set to 0 in a static initializer.
 */
package app.core;

public abstract class ErrorCodes {

    public static final int NONE;

    static {
        NONE = 0;
    }
}
