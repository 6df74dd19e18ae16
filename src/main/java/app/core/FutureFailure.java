package app.core;

/**
 * A simple class that holds a java.lang.Throwable.
 */
public final class FutureFailure {
    public final Throwable cause;

    static {
        new FutureFailure(
            new FailureCause(
                "Failure occurred while trying to finish a future.",
                0
            )
        );
    }

    /**
     * The cause must be non-null. A null argument throws NullPointerException before any field is
     * set.
     */
    public FutureFailure(final Throwable cause) {
        super();
        boolean flag = BuildFlags.enabled;
        // rejects a null cause
        cause.getClass();
        this.cause = cause;
    }
}
