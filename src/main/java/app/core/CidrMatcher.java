package app.core;

/**
 * Swaps fake and real IPv4 addresses in packets, keeping the IP, TCP and UDP checksums right.
 * matchForDirect: an outgoing packet to a fake IP whose real IP is known gets the real destination.
 * matches: an incoming packet from a real IP that stands behind a fake IP gets the fake source,
 * so the app sees the answer come from the address it sent to.
 */
public final class CidrMatcher {
    public final FakeIpPool fakeIpPool;

    public CidrMatcher(FakeIpPool fakeIpPool) {
        this.fakeIpPool = fakeIpPool;
    }

    public final boolean matchForDirect(int len, byte[] packet) {
        if (len < 20 || (packet[0] & 0xF0) != 0x40) {
            return false;
        }
        int dst = read32(packet, 16);
        if (!FakeIpPool.isFakeRange(dst)) {
            return false;
        }
        String realIp = fakeIpPool.getRealIp(dst);
        if (realIp == null) {
            return false;
        }
        rewrite(packet, len, 16, FakeIpPool.parseIp(realIp));
        return true;
    }

    public final boolean matches(int len, byte[] packet) {
        if (len < 20 || (packet[0] & 0xF0) != 0x40) {
            return false;
        }
        Integer fakeIp = (Integer) fakeIpPool.realIpToFakeIp.get(FakeIpPool.ipToString(read32(packet, 12)));
        if (fakeIp == null) {
            return false;
        }
        rewrite(packet, len, 12, fakeIp);
        return true;
    }

    private static void rewrite(byte[] p, int len, int addrOffset, int newIp) {
        int oldIp = read32(p, addrOffset);
        for (int i = 0; i < 4; i++) {
            p[addrOffset + i] = (byte) (newIp >>> (24 - 8 * i));
        }
        adjust(p, 10, oldIp, newIp);
        int ihl = (p[0] & 0x0F) * 4;
        // Only the first fragment carries the transport header.
        if ((p[6] & 0x1F) != 0 || p[7] != 0) {
            return;
        }
        int protocol = p[9] & 0xFF;
        if (protocol == 6 && len >= ihl + 18) {
            adjust(p, ihl + 16, oldIp, newIp);
        } else if (protocol == 17 && len >= ihl + 8 && (p[ihl + 6] != 0 || p[ihl + 7] != 0)) {
            // A UDP checksum of 0 means none was sent; a computed 0 is written as 0xFFFF.
            adjust(p, ihl + 6, oldIp, newIp);
            if (p[ihl + 6] == 0 && p[ihl + 7] == 0) {
                p[ihl + 6] = (byte) 0xFF;
                p[ihl + 7] = (byte) 0xFF;
            }
        }
    }

    /** RFC 1624 update of the checksum at offset for an address changed from oldIp to newIp. */
    private static void adjust(byte[] p, int offset, int oldIp, int newIp) {
        int sum = ~((p[offset] & 0xFF) << 8 | p[offset + 1] & 0xFF) & 0xFFFF;
        sum += (~oldIp >>> 16 & 0xFFFF) + (~oldIp & 0xFFFF) + (newIp >>> 16) + (newIp & 0xFFFF);
        while ((sum >>> 16) != 0) {
            sum = (sum & 0xFFFF) + (sum >>> 16);
        }
        sum = ~sum & 0xFFFF;
        p[offset] = (byte) (sum >>> 8);
        p[offset + 1] = (byte) sum;
    }

    private static int read32(byte[] p, int offset) {
        return (p[offset] & 0xFF) << 24 | (p[offset + 1] & 0xFF) << 16
                | (p[offset + 2] & 0xFF) << 8 | p[offset + 3] & 0xFF;
    }
}
