package app.core;

/**
 * The ports of a UDP header.
 */
public final class UdpHeader {
    public int srcPort;
    public int dstPort;
}
