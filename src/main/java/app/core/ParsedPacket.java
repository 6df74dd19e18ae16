package app.core;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

/**
 * An IPv4 packet read from the start of a buffer (absolute offsets, the buffer's position is left
 * alone): its IP header and, for TCP or UDP, the transport header. Other IP versions leave the
 * headers null and tcp/udp false.
 */
public final class ParsedPacket {
    public IpHeader ipHeader;
    public Padding tcpHeader;
    public UdpHeader udpHeader;
    public boolean tcp;
    public boolean udp;

    public ParsedPacket(ByteBuffer buffer) throws UnknownHostException {
        if (buffer.limit() < 20 || (buffer.get(0) & 0xF0) != 0x40) {
            return;
        }
        IpHeader ip = new IpHeader();
        ip.version = 4;
        ip.headerLength = (buffer.get(0) & 0x0F) * 4;
        ip.totalLength = buffer.getShort(2) & 0xFFFF;
        ip.protocol = buffer.get(9) & 0xFF;
        ip.srcAddress = address(buffer, 12);
        ip.dstAddress = address(buffer, 16);
        ipHeader = ip;
        int t = ip.headerLength;
        if (ip.protocol == 6 && buffer.limit() >= t + 20) {
            Padding h = new Padding();
            h.srcPort = buffer.getShort(t) & 0xFFFF;
            h.dstPort = buffer.getShort(t + 2) & 0xFFFF;
            h.headerLength = ((buffer.get(t + 12) & 0xF0) >> 4) * 4;
            h.flags = buffer.get(t + 13) & 0xFF;
            tcpHeader = h;
            tcp = true;
        } else if (ip.protocol == 17 && buffer.limit() >= t + 8) {
            UdpHeader h = new UdpHeader();
            h.srcPort = buffer.getShort(t) & 0xFFFF;
            h.dstPort = buffer.getShort(t + 2) & 0xFFFF;
            udpHeader = h;
            udp = true;
        }
    }

    private static InetAddress address(ByteBuffer buffer, int offset) throws UnknownHostException {
        byte[] address = new byte[4];
        for (int i = 0; i < 4; i++) {
            address[i] = buffer.get(offset + i);
        }
        return InetAddress.getByAddress(address);
    }
}
