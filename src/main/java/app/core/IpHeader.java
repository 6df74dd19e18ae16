package app.core;

import java.net.InetAddress;

/**
 * The fields of an IPv4 header that the tunnel reads.
 */
public final class IpHeader {
    public int version;
    public int headerLength;
    public int protocol;
    public int totalLength;
    public InetAddress srcAddress;
    public InetAddress dstAddress;
}
