package app.core;

/**
 * The TCP header fields the tunnel reads: ports and flags.
 */
public final class Padding {
    public int srcPort;
    public int dstPort;
    public int headerLength;
    public int flags;
}
