package app.core;

/**
 * Adds nothing to BaseCallback; it only narrows the type.
 */
public interface ResultCallback extends BaseCallback {
}
