package app.core;

/**
 * The fake-IP DNS interceptor: an A query for a domain that DomainRules routes is answered at once
 * with a fake IP from that route's range (FakeIpPool); the real IPs are looked up afterwards
 * (udpCallback hands the mapping on). Other queries get null and go to the real upstream.
 */
public final class DnsResolver {
    /** TTL of a fake answer, in seconds. */
    public static final int FAKE_TTL = 60;

    public final DomainRules domainRules;
    public final FakeIpPool fakeIpPool;
    public final String country;
    public volatile long queries;
    public volatile long fakeIpHits;
    public volatile UdpCallback udpCallback;

    public DnsResolver(DomainRules domainRules, FakeIpPool fakeIpPool, String country) {
        this.domainRules = domainRules;
        this.fakeIpPool = fakeIpPool;
        this.country = country;
    }

    /**
     * Takes a DNS message (the UDP payload) and returns the answer message, or null.
     */
    public final byte[] resolve(byte[] query) {
        queries++;
        // Header (12 bytes), then one question: labels, a zero byte, QTYPE and QCLASS.
        if (query == null || query.length < 17 || (query[2] & 0x80) != 0
                || ((query[4] & 0xFF) << 8 | query[5] & 0xFF) != 1) {
            return null;
        }
        StringBuilder name = new StringBuilder();
        int pos = 12;
        while (pos < query.length && query[pos] != 0) {
            int len = query[pos] & 0xFF;
            // Compression pointers do not occur in a question; a label past the end is malformed.
            if (len > 63 || pos + 1 + len >= query.length) {
                return null;
            }
            if (name.length() > 0) {
                name.append('.');
            }
            name.append(new String(query, pos + 1, len, java.nio.charset.StandardCharsets.US_ASCII));
            pos += 1 + len;
        }
        int questionEnd = pos + 5;
        if (questionEnd > query.length) {
            return null;
        }
        int qtype = (query[pos + 1] & 0xFF) << 8 | query[pos + 2] & 0xFF;
        String domain = name.toString().toLowerCase();
        Flavor route = domainRules.findRule(domain);
        if (qtype != 1 || route == null) {
            return null;
        }
        int fakeIp = fakeIpPool.allocate(domain, route);
        if (fakeIp == 0) {
            return null;
        }
        fakeIpHits++;
        UdpCallback callback = udpCallback;
        if (callback != null) {
            callback.onFakeIp(domain, fakeIp);
        }
        byte[] answer = new byte[questionEnd + 16];
        System.arraycopy(query, 0, answer, 0, questionEnd);
        // QR and RA set, RD kept from the query, no error; one question, one answer.
        answer[2] = (byte) (0x80 | query[2] & 0x01);
        answer[3] = (byte) 0x80;
        answer[6] = 0;
        answer[7] = 1;
        for (int i = 8; i < 12; i++) {
            answer[i] = 0;
        }
        int a = questionEnd;
        answer[a] = (byte) 0xC0;      // name: pointer to the question at offset 12
        answer[a + 1] = 12;
        answer[a + 3] = 1;            // TYPE A
        answer[a + 5] = 1;            // CLASS IN
        answer[a + 9] = FAKE_TTL;     // TTL (fits the low byte)
        answer[a + 11] = 4;           // RDLENGTH
        answer[a + 12] = (byte) (fakeIp >>> 24);
        answer[a + 13] = (byte) (fakeIp >>> 16);
        answer[a + 14] = (byte) (fakeIp >>> 8);
        answer[a + 15] = (byte) fakeIp;
        return answer;
    }
}
