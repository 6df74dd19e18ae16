package app.core;

/**
 * The type of the update parser's result holders.
 */
public interface UpdateCallback {
}
