package app.core;

/**
 * Something whose ongoing work can be stopped by calling cancel().
 */
public interface Cancellable {

    /**
     * Cancels the operation.
     */
    void cancel();

}
