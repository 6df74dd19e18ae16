package app.core;

/**
 * The last network status code that the RPC reply handlers read.
 */
public final class NetState {
    public static volatile int code;

    private NetState() {
    }
}
