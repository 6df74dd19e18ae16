package com.valtavo.peersocks;

import android.net.VpnService;

/**
 * Android client bridge to the SOCKS5 + lwIP runtime.
 */
public class PeerSocksAndroidLwip {
    static {
        System.loadLibrary("peersocks");
    }

    public static final int TRANSPORT_SOCKS5_TLS = 0;
    public static final int TRANSPORT_H2_DIRECT = 1;
    public static final int TRANSPORT_QUIC = 2;
    /**
     * Volatile so a handler registered on one thread is seen by native callback threads without
     * locking.
     */
    private static volatile DnsQueryHandler dnsQueryHandler;
    private static volatile QuicTlsTicketHandler quicTlsTicketHandler;

    /**
     * DNS query callback contract.
     * Given a raw DNS query payload, return a raw DNS response payload
     * (or null to silently drop the query).
     */
    public interface DnsQueryHandler {
        byte[] handleDnsQuery(byte[] dnsRequest);
    }

    /**
     * QUIC session-ticket callback contract.
     * Persist these opaque bytes and pass them back into setPersistedQuicTlsTicket()
     * on the next tunnel start.
     */
    public interface QuicTlsTicketHandler {
        void onQuicTlsTicketUpdated(byte[] rawSessionTicket);
    }

    public static native long start(int cipherSuite, int acceleratorMode, String endpoint,
            int saturationThreshold, String psk, String serverName, boolean enableTls,
            String caCert, String socks5Username);

    public static native long startWithAlpn(int cipherSuite, int acceleratorMode, String endpoint,
            int saturationThreshold, String psk, String serverName, boolean enableTls,
            String caCert, String socks5Username, String h2Alpn);

    public static native long startWithTransport(int cipherSuite, int acceleratorMode, String endpoint,
            int saturationThreshold, String psk, String serverName, boolean enableTls,
            String caCert, String socks5Username, String h2Alpn, int transportMode,
            int h2PoolSize, int h2MaxWriteChunkBytes, int h2BatchWindowMicros,
            int h2PoolWarmTimeoutMs);

    public static native boolean isQuicRuntimeAvailable();

    public static native String getQuicRuntimeReason();

    public static native void setQuicTlsKeylogPath(String path);

    public static native void setPersistedQuicTlsTicket(byte[] rawSessionTicket);

    public static native void setConnTraceId(long traceId);

    public static native void stop(long handle);

    public static native boolean isTunnelReady(long handle);

    public static native boolean isTunnelBootstrapProgressing(long handle);

    public static native void pushFakeIpMapping(int fakeIp, String realHost, int ttlSeconds);

    public static native void clearFakeIpMappings();

    public static native String getMetricsJson();

    public static native void signalNetworkChange();

    public static native int getH2ReadyPoolCount();

    public static native int getH2PoolState(int connIdx);

    public static native void registerSocketProtector(VpnService vpnService);

    public static native void clearSocketProtector();

    public static void registerDnsHandler(DnsQueryHandler handler) {
        dnsQueryHandler = handler;
    }

    public static void registerQuicTlsTicketHandler(QuicTlsTicketHandler handler) {
        quicTlsTicketHandler = handler;
    }

    private static void onQuicTlsTicketUpdated(byte[] rawSessionTicket) {
        // Read once into a local so a concurrent re-registration cannot swap the handler between
        // the null check and the call.
        QuicTlsTicketHandler handler = quicTlsTicketHandler;
        // Empty or missing tickets are dropped, so the handler never receives a zero-length
        // ticket.
        if (handler == null || rawSessionTicket == null || rawSessionTicket.length == 0) {
            return;
        }
        handler.onQuicTlsTicketUpdated(rawSessionTicket);
    }

    /**
     * Called from JNI with an intercepted UDP packet.
     * Parses the IP+UDP headers, extracts the DNS query payload,
     * passes it to the registered DnsQueryHandler, then builds and
     * returns a full IP+UDP+DNS response packet.
     *
     * @param rawPacket The full IP+UDP packet (IPv4 only)
     * @return Full IP+UDP response packet, or null to silently drop
     */
    public static byte[] handleDnsPacket(byte[] rawPacket) {
        DnsQueryHandler handler = dnsQueryHandler;
        // 28 bytes is the smallest IPv4 header (20) plus the UDP header (8); anything shorter
        // cannot hold a query.
        if (handler == null || rawPacket == null || rawPacket.length < 28) {
            return null;
        }

        // Parse IPv4 header
        int version = (rawPacket[0] >> 4) & 0xF;
        if (version != 4) {
            return null; // Only IPv4 supported
        }
        // IHL counts 32-bit words, so a value of 5 gives 20 bytes and 15 gives 60.
        int ipHeaderLen = (rawPacket[0] & 0xF) * 4;
        // An IHL below 5 is not a valid header, and the UDP header must fit after the options.
        if (ipHeaderLen < 20 || rawPacket.length < ipHeaderLen + 8) {
            return null;
        }

        // Verify protocol is UDP (17)
        int protocol = rawPacket[9] & 0xFF;
        if (protocol != 17) {
            return null;
        }

        // Parse UDP header
        int udpOffset = ipHeaderLen;
        int udpLength = ((rawPacket[udpOffset + 4] & 0xFF) << 8)
                       | (rawPacket[udpOffset + 5] & 0xFF);
        // The UDP length covers header plus payload, so it must be at least 8 and must not run
        // past the captured bytes; trailing bytes beyond it are ignored.
        if (udpLength < 8 || rawPacket.length < udpOffset + udpLength) {
            return null;
        }

        int dnsOffset = udpOffset + 8;
        // For example, udpLength 40 leaves a 32-byte DNS query.
        int dnsLength = udpLength - 8;
        byte[] dnsQuery = new byte[dnsLength];
        System.arraycopy(rawPacket, dnsOffset, dnsQuery, 0, dnsLength);

        // Call the handler
        byte[] dnsResponse = handler.handleDnsQuery(dnsQuery);
        if (dnsResponse == null || dnsResponse.length == 0) {
            return null;
        }

        // Build response packet: IP + UDP + DNS response
        return buildDnsResponsePacket(rawPacket, dnsResponse, ipHeaderLen);
    }

    /**
     * Build a response IP+UDP packet by swapping src/dst from the original.
     * Returns null if the packet cannot be built.
     */
    private static byte[] buildDnsResponsePacket(byte[] origPacket, byte[] dnsResponse,
                                                  int ipHeaderLen) {
        int udpHeaderLen = 8;
        try {
            // For example, a 20-byte IP header and a 100-byte DNS answer give a UDP length of 108
            // and a total of 128.
            int newUdpLen = udpHeaderLen + dnsResponse.length;
            int newTotalLen = ipHeaderLen + newUdpLen;
            // A total above 65535 would not fit the 16-bit length fields, and the high bits would
            // be lost when they are written.
            byte[] response = new byte[newTotalLen];

            // Copy IP header from original
            System.arraycopy(origPacket, 0, response, 0, ipHeaderLen);

            // Swap src/dst IP (bytes 12-15 src, 16-19 dst in IPv4 header)
            for (int i = 0; i < 4; i++) {
                byte tmp = response[12 + i];
                response[12 + i] = response[16 + i];
                response[16 + i] = tmp;
            }

            // Update IP total length
            response[2] = (byte) ((newTotalLen >> 8) & 0xFF);
            response[3] = (byte) (newTotalLen & 0xFF);

            // Zero and recompute IP checksum
            response[10] = 0;
            response[11] = 0;
            int ipChecksum = calculateIPv4Checksum(response, 0, ipHeaderLen);
            response[10] = (byte) ((ipChecksum >> 8) & 0xFF);
            response[11] = (byte) (ipChecksum & 0xFF);

            // Swap src/dst ports (UDP src=bytes 0-1, dst=bytes 2-3)
            response[ipHeaderLen + 0] = origPacket[ipHeaderLen + 2];
            response[ipHeaderLen + 1] = origPacket[ipHeaderLen + 3];
            response[ipHeaderLen + 2] = origPacket[ipHeaderLen + 0];
            response[ipHeaderLen + 3] = origPacket[ipHeaderLen + 1];

            // Update UDP length
            response[ipHeaderLen + 4] = (byte) ((newUdpLen >> 8) & 0xFF);
            response[ipHeaderLen + 5] = (byte) (newUdpLen & 0xFF);

            // Copy DNS payload
            System.arraycopy(dnsResponse, 0, response, ipHeaderLen + udpHeaderLen, dnsResponse.length);

            // Update UDP checksum (over pseudo-header + UDP + data)
            updateUDPChecksum(response, 0, ipHeaderLen, newTotalLen);

            return response;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Calculate IPv4 header checksum.
     */
    private static int calculateIPv4Checksum(byte[] packet, int offset, int headerLen) {
        long sum = 0;
        int end = offset + headerLen;
        int i = offset;
        for (; i + 1 < end; i += 2) {
            sum += ((packet[i] & 0xFF) << 8) | (packet[i + 1] & 0xFF);
        }
        if (i < end) {
            // Odd trailing byte.
            sum += (packet[i] & 0xFF) << 8;
        }
        // Folds carries back into the low 16 bits, e.g. 0x1FFFE becomes 0xFFFF.
        while (sum >> 16 != 0) {
            sum = (sum & 0xFFFF) + (sum >> 16);
        }
        return (int) (~sum) & 0xFFFF;
    }

    /**
     * Update UDP checksum including IPv4 pseudo-header.
     */
    private static void updateUDPChecksum(byte[] packet, int ipOffset, int ipHeaderLen, int totalLen) {
        int udpOffset = ipOffset + ipHeaderLen;
        // Returning early leaves the checksum bytes as copied from the original packet.
        if (packet == null || totalLen < udpOffset + 8) {
            return;
        }

        int udpLen = ((packet[udpOffset + 4] & 0xFF) << 8)
                   | (packet[udpOffset + 5] & 0xFF);
        if (udpLen < 8 || totalLen < udpOffset + udpLen) {
            return;
        }

        // Zero checksum field before computing.
        packet[udpOffset + 6] = 0;
        packet[udpOffset + 7] = 0;

        long sum = 0;

        // IPv4 pseudo-header: src IP, dst IP, zero+protocol, UDP length.
        for (int i = 12; i < 20; i += 2) {
            sum += ((packet[ipOffset + i] & 0xFF) << 8) | (packet[ipOffset + i + 1] & 0xFF);
        }
        sum += 17; // protocol = UDP
        sum += udpLen;

        // UDP header + payload.
        int idx = udpOffset;
        int udpEnd = udpOffset + udpLen;
        while (idx + 1 < udpEnd) {
            sum += ((packet[idx] & 0xFF) << 8) | (packet[idx + 1] & 0xFF);
            idx += 2;
        }
        if (idx < udpEnd) {
            // Odd trailing byte.
            sum += (packet[idx] & 0xFF) << 8;
        }

        while (sum >> 16 != 0) {
            sum = (sum & 0xFFFF) + (sum >> 16);
        }

        int udpChecksum = (int) (~sum) & 0xFFFF;
        // In UDP over IPv4 a zero checksum means none was computed, so a computed zero is sent as
        // 0xFFFF, its ones-complement equivalent.
        if (udpChecksum == 0) {
            udpChecksum = 0xFFFF;
        }

        packet[udpOffset + 6] = (byte) ((udpChecksum >> 8) & 0xFF);
        packet[udpOffset + 7] = (byte) (udpChecksum & 0xFF);
    }
}
