package app.core;

/**
 * The sequence number of the RPC being sent, read by the screens that send one.
 */
public final class RpcSequence {
    public static volatile int current;

    private RpcSequence() {
    }
}
