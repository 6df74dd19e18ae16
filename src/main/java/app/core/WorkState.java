/*
 * States of a unit of work. isFinished is true for SUCCEEDED, FAILED and CANCELLED, and false for
 * ENQUEUED, RUNNING and BLOCKED.
 */
package app.core;

public enum WorkState {
    ENQUEUED,
    RUNNING,
    SUCCEEDED,
    FAILED,
    BLOCKED,
    CANCELLED;

    public final boolean isFinished() {
        return this == SUCCEEDED || this == FAILED || this == CANCELLED;
    }
}
