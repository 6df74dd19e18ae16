package app.core;

/**
 * The app's status value that the RPC reply handlers read.
 */
public final class AppState {
    public static volatile int status;

    private AppState() {
    }
}
