/*
 * Resolves a domain's IPv4 addresses by sending one DNS question of type A to a single server on
 * port 53, over TCP when mode is 0 and over UDP otherwise. resolve picks the transport, and each
 * transport builds the query with buildQuery. It can exempt its socket from the VPN through
 * VpnService.protect, sends the query, and waits for a reply whose first two bytes echo the
 * query's random transaction ID. parseResponse then walks the header, skips the question section
 * with skipName, and collects the A records and the smallest of their TTLs into a DnsResult.
 * Timeouts are rethrown as IOException, and the socket is closed in a finally block.
 */
package app.core;

import android.net.VpnService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class DnsResolver2 implements DnsQueryResolver {
    /**
     * Holds what AppConfig.dnsServer returned for the constructor argument, not the argument
     * itself; this is the host every query is sent to.
     */
    public final String   server;
    /**
     * When true and vpnService is non-null, each query socket is passed to VpnService.protect so
     * its traffic bypasses the VPN; otherwise queries go through the tunnel.
     */
    public final boolean  protect;
    public final VpnService vpnService;
    public final int mode; // 0 = TCP, anything else = UDP
    /**
     * SecureRandom makes the 16-bit transaction IDs hard to predict; besides the UDP source
     * address and port, the ID is the only check tying a reply to its query.
     */
    public final Random   random = new SecureRandom();

    public DnsResolver2(String server, boolean protect, VpnService vpnService, int mode) {
        this.server     = AppConfig.dnsServer(server);
        this.protect    = protect;
        this.vpnService = vpnService;
        this.mode = mode;

        switch (mode) {
            case 1:
                String.format("✅ UDP DNS resolver: %s (protect=%s)", server, protect);
                break;
            default:
                String.format("✅ TCP DNS resolver: %s (protect=%s)", server, protect);
                break;
            }
    }

    @Override
    public final DnsResult resolve(int timeoutMs, String domain) throws IOException {
        // Only mode 0 selects TCP; 1, negative or any other value goes to UDP.
        switch (this.mode) {
            case 0: return resolveTCP(timeoutMs, domain);
            default: return resolveUDP(timeoutMs, domain);
        }
    }

    private DnsResult resolveUDP(int timeoutMs, String domain) throws IOException {
        long startTime = System.currentTimeMillis();
        DatagramSocket socket = null;

        try {
            // The new socket binds to an ephemeral local port, and the timeout applies to each
            // receive call rather than to the whole exchange.
            socket = new DatagramSocket();
            socket.setSoTimeout(timeoutMs);

            // ✅ Protect socket if requested (direct connection without VPN)
            if (protect && vpnService != null) {
                // Protect runs before send so the first packet already leaves outside the VPN.
                boolean protectResult = vpnService.protect(socket);
                String.format("🔒 %s protect() = %s", domain, protectResult);
            } else {
                String.format("🌐 %s via VPN tunnel (no protect), target=%s", domain, server);
            }

            // Build DNS query packet
            byte[] query = buildQuery(domain);
            // If server is a host name rather than a literal address, InetAddress.getByName
            // performs a system lookup first, which counts toward the measured time.
            InetAddress serverAddr = InetAddress.getByName(server);
            DatagramPacket queryPacket = new DatagramPacket(query, query.length, serverAddr, 53);

            int localPort = socket.getLocalPort();
            String localAddr = socket.getLocalAddress() != null ? socket.getLocalAddress().getHostAddress() : "unknown";
            String.format("📤 UDP DNS: %s -> %s:%d (from %s:%d, len=%d)",
                domain, server, 53, localAddr, localPort, query.length);

            // Send query
            socket.send(queryPacket);
            String.format("✓ UDP packet sent for %s", domain);

            // Receive response
            byte[] responseBuf = new byte[512];
            // 512 bytes is the classic UDP DNS message size; DatagramSocket drops any bytes of a
            // longer datagram beyond the buffer, so such a reply is parsed truncated.
            DatagramPacket responsePacket = new DatagramPacket(responseBuf, responseBuf.length);
            while (true) {
                // receive shrinks the packet length to the last datagram's size, so it is reset
                // each pass; otherwise a later, longer reply would be cut to an earlier one's
                // length.
                responsePacket.setLength(responseBuf.length);
                socket.receive(responsePacket);
                // A datagram is accepted only if it came from the server's address and port 53 and
                // carries the query's ID; anything else is dropped and the loop waits again.
                if (responsePacket.getPort() == 53
                        && serverAddr.equals(responsePacket.getAddress())
                        && hasMatchingId(query, responseBuf, responsePacket.getLength())) {
                    break;
                }
                // With timeoutMs 0 the socket blocks indefinitely and no deadline is checked.
                // Otherwise the wait shrinks to what is left of the budget: timeoutMs 2000 with
                // 750 ms spent gives a new timeout of 1250 ms, so stray packets cannot stretch the
                // query past its budget.
                if (timeoutMs > 0) {
                    long remaining = timeoutMs - (System.currentTimeMillis() - startTime);
                    if (remaining <= 0) {
                        throw new SocketTimeoutException("No matching DNS response");
                    }
                    socket.setSoTimeout((int) remaining);
                }
            }

            // rtt spans socket setup, address lookup, send and wait, not only the network round
            // trip.
            long rtt = System.currentTimeMillis() - startTime;
            DnsResult result = parseResponse(rtt, responseBuf, responsePacket.getLength());
            String.format("✅ %s → %s (ttl=%ds, %dms, via %s%s)",
                domain,
                result.addresses.isEmpty() ? "EMPTY" : result.addresses.get(0),
                result.ttl,
                rtt,
                server,
                protect ? " DIRECT" : " VPN");

            return result;

        } catch (SocketTimeoutException e) {
            // Only timeouts are wrapped here; other IOExceptions, including parse errors,
            // propagate unchanged, and the finally block still closes the socket.
            long elapsed = System.currentTimeMillis() - startTime;
            String.format("⏱️ %s timeout (%dms, %s%s)", domain, elapsed, server, protect ? " DIRECT" : " VPN");
            throw new IOException("DNS query timeout: " + server, e);
        } finally {
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
        }
    }

    private DnsResult resolveTCP(int timeoutMs, String domain) throws IOException {
        long startTime = System.currentTimeMillis();
        Socket socket = null;

        try {
            socket = new Socket();
            // This is the read timeout for the length prefix and body; connect below gets the same
            // value as its own separate timeout.
            socket.setSoTimeout(timeoutMs);

            // ✅ Protect socket if requested (direct connection without VPN)
            if (protect && vpnService != null) {
                // Protect comes before connect so the handshake itself bypasses the VPN; its
                // boolean result is not checked here.
                vpnService.protect(socket);
            }

            // Connect to DNS server (TCP port 53)
            socket.connect(new InetSocketAddress(server, 53), timeoutMs);

            // Build DNS query packet
            byte[] query = buildQuery(domain);

            // TCP DNS format: 2-byte length prefix + query
            OutputStream out = socket.getOutputStream();
            // DNS over TCP prefixes each message with its length as a big-endian 16-bit value: a
            // 29-byte query is written as 0x00, 0x1D and then the 29 bytes.
            out.write((query.length >> 8) & 0xFF); // High byte
            out.write(query.length & 0xFF);        // Low byte
            out.write(query);
            out.flush();

            // Read response: first 2 bytes = length
            InputStream in = socket.getInputStream();
            // Each single-byte read returns -1 at end of stream, which the check below turns into
            // an IOException.
            int lenHigh = in.read();
            int lenLow = in.read();

            if (lenHigh < 0 || lenLow < 0) {
                throw new IOException("Failed to read DNS response length");
            }

            // Reassembles the big-endian length: bytes 0x01 and 0x2C give 300.
            int responseLen = ((lenHigh & 0xFF) << 8) | (lenLow & 0xFF);
            // Replies over 8192 bytes are refused before the buffer is allocated; a zero length
            // passes here but then fails the ID check, which needs two bytes.
            if (responseLen > 8192) {
                throw new IOException("DNS response too large: " + responseLen);
            }

            // Read response data
            byte[] responseBuf = new byte[responseLen];
            int totalRead = 0;
            // read may return fewer bytes than asked, so it loops until the full length arrives or
            // the stream ends early.
            while (totalRead < responseLen) {
                int read = in.read(responseBuf, totalRead, responseLen - totalRead);
                if (read < 0) break;
                totalRead += read;
            }

            if (totalRead != responseLen) {
                throw new IOException("Incomplete DNS response: " + totalRead + "/" + responseLen);
            }

            // Only one reply is read per connection, so a wrong ID ends the query instead of
            // waiting for another message.
            if (!hasMatchingId(query, responseBuf, responseLen)) {
                throw new IOException("DNS response ID mismatch");
            }

            long rtt = System.currentTimeMillis() - startTime;
            DnsResult result = parseResponse(rtt, responseBuf, responseLen);
            String.format("✅ %s → %s (ttl=%ds, %dms, TCP via %s%s)",
                domain,
                result.addresses.isEmpty() ? "EMPTY" : result.addresses.get(0),
                result.ttl,
                rtt,
                server,
                protect ? " DIRECT" : " VPN");

            return result;

        } catch (SocketTimeoutException e) {
            long elapsed = System.currentTimeMillis() - startTime;
            String.format("⏱️ %s timeout (%dms, TCP %s%s)", domain, elapsed, server, protect ? " DIRECT" : " VPN");
            throw new IOException("TCP DNS query timeout: " + server, e);
        } finally {
            if (socket != null && !socket.isClosed()) {
                // Close errors are swallowed so they cannot replace the result or an exception
                // already in flight.
                try {
                    socket.close();
                } catch (IOException ignored) {}
            }
        }
    }

    /**
     * Both branches write the same bytes, so mode does not change the query. The layout is a
     * 12-byte header (random ID, recursion-desired flag, one question), the name as
     * length-prefixed labels, then type A and class IN. For example.com this is 12 header bytes, 7
     * example 3 com 0 (13 bytes) and 4 more, 29 in total.
     */
    public final byte[] buildQuery(String domain) {
        switch (this.mode) {
            case 0: {
                ByteBuffer buf = ByteBuffer.allocate(512);
                buf.putShort((short) random.nextInt(65536));  // transaction ID (16-bit)
                buf.putShort((short) 0x0100);                  // flags: recursion desired
                buf.putShort((short) 1);                       // questions = 1
                buf.putShort((short) 0);                       // answers
                buf.putShort((short) 0);                       // authority
                buf.putShort((short) 0);                       // additional

                // Encode domain name as DNS labels
                for (String label : domain.split("\\.")) {
                    // Each label is written as a length byte followed by its bytes in the platform
                    // default charset; split drops trailing empty strings, so a trailing dot adds
                    // no empty label.
                    buf.put((byte) label.length());
                    buf.put(label.getBytes());
                }
                buf.put((byte) 0);  // end of domain

                buf.putShort((short) 1);  // QTYPE = A (IPv4)
                buf.putShort((short) 1);  // QCLASS = IN (Internet)

                // position counts the bytes written; flip sets the limit there and rewinds, so get
                // copies exactly the encoded query out of the 512-byte scratch buffer.
                byte[] result = new byte[buf.position()];
                buf.flip();
                buf.get(result);
                return result;
            }
            default: {
                ByteBuffer buf = ByteBuffer.allocate(512);
                buf.putShort((short) random.nextInt(65536));  // transaction ID (16-bit)
                buf.putShort((short) 0x0100);                  // flags: recursion desired
                buf.putShort((short) 1);                       // questions = 1
                buf.putShort((short) 0);                       // answers
                buf.putShort((short) 0);                       // authority
                buf.putShort((short) 0);                       // additional

                // Encode domain name as DNS labels
                for (String label : domain.split("\\.")) {
                    buf.put((byte) label.length());
                    buf.put(label.getBytes());
                }
                buf.put((byte) 0);  // end of domain

                buf.putShort((short) 1);  // QTYPE = A (IPv4)
                buf.putShort((short) 1);  // QCLASS = IN (Internet)

                byte[] result = new byte[buf.position()];
                buf.flip();
                buf.get(result);
                return result;
            }

        }
    }

    /**
     * Both branches decode the same way. The wrapped buffer is limited to len, so reading past the
     * received bytes throws BufferUnderflowException and jumping past them throws
     * IllegalArgumentException, both unchecked rather than IOException.
     */
    public final DnsResult parseResponse(long rttMs, byte[] data, int len)
            throws IOException {
        switch (mode) {
            case 0:
                // Twelve bytes is the fixed header, and shorter data cannot hold the six 16-bit
                // fields read next.
                if (len < 12) throw new IOException("DNS response too short: " + len);

                ByteBuffer buf = ByteBuffer.wrap(data, 0, len);

                buf.getShort();  // transaction ID
                short flags = buf.getShort();
                // Counts are masked with 0xFFFF because getShort is signed; without it 0xFFFF
                // would read as -1 and the loops would not run.
                int qdCount = buf.getShort() & 0xFFFF;
                int anCount = buf.getShort() & 0xFFFF;
                buf.getShort();  // nsCount
                buf.getShort();  // arCount

                // RCODE is the low four bits of the flags: flags 0x8183 give 3, which is rejected;
                // only 0 passes.
                int rcode = flags & 0x0F;
                if (rcode != 0) throw new IOException("DNS error, rcode=" + rcode);

                // The question section is walked only to reach the answers; its contents are not
                // compared with the query.
                for (int i = 0; i < qdCount; i++) {
                    skipName(buf); buf.getShort(); buf.getShort(); // qtype, qclass
                }

                List<String> ips     = new ArrayList<>();
                // The minimum is lowered only by A records, and an empty list throws below, so a
                // returned TTL comes from at least one real A record.
                int          minTtl  = Integer.MAX_VALUE;

                for (int i = 0; i < anCount; i++) {
                    skipName(buf);

                    int rtype = buf.getShort() & 0xFFFF;
                    buf.getShort(); // rclass

                    int ttl   = buf.getInt();
                    int rdlen = buf.getShort() & 0xFFFF;

                    // Only type 1 with exactly four bytes of data is taken; CNAME and other
                    // records are skipped by their rdlen, so a CNAME chain yields just the A
                    // records that follow it.
                    if (rtype == 1 && rdlen == 4) {          // A record
                        byte[] ip = new byte[4];
                        buf.get(ip);
                        // Bytes are masked with 0xFF so an octet of 192 prints as 192 instead of
                        // -64.
                        ips.add(String.format("%d.%d.%d.%d",
                            ip[0]&0xFF, ip[1]&0xFF, ip[2]&0xFF, ip[3]&0xFF));
                        minTtl = Math.min(minTtl, ttl);
                    } else {
                        buf.position(buf.position() + rdlen); // skip non-A
                    }
                }

                // A successful reply with no A records, such as one holding only a CNAME, is
                // treated as a failure.
                if (ips.isEmpty()) throw new IOException("No A records in response");

                return new DnsResult(ips, minTtl, rttMs);
            default:
                if (len < 12) throw new IOException("DNS response too short: " + len);

                ByteBuffer buf1 = ByteBuffer.wrap(data, 0, len);

                buf1.getShort(); // transaction ID
                short flags1 = buf1.getShort();
                int qdCount1 = buf1.getShort() & 0xFFFF;
                int anCount1 = buf1.getShort() & 0xFFFF;
                buf1.getShort(); // nsCount
                buf1.getShort(); // arCount

                int rcode1 = flags1 & 0x0F;
                if (rcode1 != 0) throw new IOException("DNS error, rcode=" + rcode1);

                // Skip question section
                for (int i = 0; i < qdCount1; i++) {
                    skipName(buf1); buf1.getShort(); buf1.getShort(); // qtype, qclass
                }

                List<String> ips1     = new ArrayList<>();
                int          minTtl1  = Integer.MAX_VALUE;

                // Parse answer section
                for (int i = 0; i < anCount1; i++) {
                    skipName(buf1);

                    int rtype = buf1.getShort() & 0xFFFF;
                    buf1.getShort(); // rclass

                    int ttl   = buf1.getInt();
                    int rdlen = buf1.getShort() & 0xFFFF;

                    if (rtype == 1 && rdlen == 4) { // A record (IPv4)
                        byte[] ip = new byte[4];
                        buf1.get(ip);
                        ips1.add(String.format("%d.%d.%d.%d",
                            ip[0]&0xFF, ip[1]&0xFF, ip[2]&0xFF, ip[3]&0xFF));
                        minTtl1 = Math.min(minTtl1, ttl);
                    } else {
                        buf1.position(buf1.position() + rdlen); // skip non-A
                    }
                }

                if (ips1.isEmpty()) throw new IOException("No A records in DNS response");
                return new DnsResult(ips1, minTtl1, rttMs);
        }
    }

    /**
     * Compares the first two bytes, which hold the 16-bit transaction ID; it fails when either
     * message is shorter than two bytes.
     */
    private static boolean hasMatchingId(byte[] query, byte[] response, int len) {
        return len >= 2 && query.length >= 2
            && response[0] == query[0] && response[1] == query[1];
    }

    /** Skip compressed or plain DNS name in ByteBuffer */
    public final void skipName(ByteBuffer buf) {
        // A zero byte ends a plain name. A byte with both top bits set starts a two-byte
        // compression pointer, which also ends the name. Any other byte is a label length to jump
        // over. Thus 0xC0 0x0C consumes two bytes, and 3 www 0xC0 0x10 consumes six. The pointer
        // target is never followed, since only the position matters.
        switch (mode) {
            case 0:
                while (true) {
                    int len = buf.get() & 0xFF;
                    if (len == 0) break;
                    if ((len & 0xC0) == 0xC0) { buf.get(); break; } // pointer
                    buf.position(buf.position() + len);
                }
                break;
            default:
                while (true) {
                    int len = buf.get() & 0xFF;
                    if (len == 0) break;
                    if ((len & 0xC0) == 0xC0) { buf.get(); break; } // pointer
                    buf.position(buf.position() + len);
                }
                break;
        }
    }
}
