/*
 * Abstract base exposing the constant DEFAULT_VALUE, set to 0 in a static initializer.
 */
package app.core;

public abstract class ThreadLocalHolder {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        new ThreadLocal<>();
    }
}
