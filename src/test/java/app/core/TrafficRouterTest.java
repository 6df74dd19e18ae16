package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.VpnService;

import com.draverix.netbase.impl.jnicallback.DataChannel;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrafficRouterTest {
    private static final int TUN_IP = 0x0A000002;   // 10.0.0.2
    private static final int REAL_IP = 0xCB007107;  // 203.0.113.7, never contacted

    private TrafficRouter router;

    @Before
    public void start() {
        router = new TrafficRouter(RuntimeEnvironment.getApplication(), null, "CN");
        router.start();
    }

    @After
    public void stop() {
        router.stop();
    }

    @Test
    public void ruledDomainGetsAFakeIpOfItsRouteAndPacketsToItFollowTheRule() {
        int fakeIp = fakeIpOf(router.resolveDns(query("store.steampowered.com")));

        assertEquals(FakeIpPool.RANGE3_BASE, fakeIp & 0xFFFF8000);
        assertEquals(Flavor.ACCEL, router.routePacket(udp(TUN_IP, fakeIp, 443)).first);
        assertNull(router.resolveDns(query("example.org")));
    }

    @Test
    public void realIpsFoundAfterTheFakeAnswerAreSwappedInBothWays() {
        HedgedResolver upstream = new HedgedResolver((timeoutMs, domain) ->
                new DnsResult(Collections.singletonList("203.0.113.7"), 60, 1));
        RewriteTracker tracker = new RewriteTracker(new DualDnsResolver(upstream, null),
                router.fakeIpPool, router.metrics);
        tracker.executor.execute(new MappingTask(tracker, 0));
        router.dnsResolver.udpCallback = new UdpCallback(3, router, tracker);

        int fakeIp = fakeIpOf(router.resolveDns(query("www.bilibili.com")));
        assertTrue(router.fakeIpPool.waitForRealIp(fakeIp));
        byte[] out = (byte[]) router.routePacket(udp(TUN_IP, fakeIp, 53)).extra;
        byte[] reply = udp(REAL_IP, TUN_IP, 40000);

        assertEquals(REAL_IP, ByteBuffer.wrap(out).getInt(16));
        assertTrue(router.matchesCidr(reply));
        assertEquals(fakeIp, ByteBuffer.wrap(reply).getInt(12));
        for (byte[] p : new byte[][]{out, reply}) {
            assertEquals(0xFFFF, sum(p, 0, 20, 0));
            assertEquals(0xFFFF, udpSum(p));
        }
        tracker.executor.shutdownNow();
    }

    @Test
    public void directUdpReplyComesBackToTheTunFromTheAddressTheAppSentTo() throws Exception {
        try (DatagramSocket echo = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    DatagramPacket p = new DatagramPacket(new byte[64], 64);
                    echo.receive(p);
                    echo.send(new DatagramPacket("pong".getBytes(), 4, p.getSocketAddress()));
                } catch (Exception ignored) {
                }
            }).start();
            LinkedBlockingQueue<byte[]> tun = new LinkedBlockingQueue<>();
            router.proxyRegistry = new ProxyRegistry(new DataChannel() {
                public int getChannelId() {
                    return 1;
                }

                public void handleInputData(byte[] data, int channelId) {
                    tun.add(data);
                }

                public void onNotify(int a, int b, String m, String f, byte[] d) {
                }
            }, 0x0e);
            router.udpRelay = new UdpRelay(new VpnService() {
                @Override
                public boolean protect(DatagramSocket socket) {
                    return true;
                }
            });
            byte[] request = udp(TUN_IP, 0x7F000001, echo.getLocalPort());

            assertTrue(router.sendDirectUdp("127.0.0.1", echo.getLocalPort(), new byte[]{1, 2, 3, 4}, request));
            byte[] reply = tun.poll(5, TimeUnit.SECONDS);
            assertEquals(0x7F000001, ByteBuffer.wrap(reply).getInt(12));
            assertEquals(40000, ByteBuffer.wrap(reply).getShort(22) & 0xFFFF);
            assertArrayEquals("pong".getBytes(), Arrays.copyOfRange(reply, 28, reply.length));
        }
    }

    private static byte[] query(String domain) {
        ByteBuffer b = ByteBuffer.allocate(64).putShort((short) 0x1234).putShort((short) 0x0100)
                .putShort((short) 1).putShort((short) 0).putInt(0);
        for (String label : domain.split("\\.")) {
            b.put((byte) label.length()).put(label.getBytes(StandardCharsets.US_ASCII));
        }
        b.put((byte) 0).putShort((short) 1).putShort((short) 1);
        byte[] q = new byte[b.position()];
        b.flip();
        b.get(q);
        return q;
    }

    private static int fakeIpOf(byte[] answer) {
        return ByteBuffer.wrap(answer).getInt(answer.length - 4);
    }

    /** An IPv4/UDP packet from port 40000 with four bytes of payload and right checksums. */
    private static byte[] udp(int src, int dst, int dstPort) {
        byte[] p = new byte[32];
        ByteBuffer.wrap(p).put((byte) 0x45).put((byte) 0).putShort((short) 32).putInt(0)
                .put((byte) 64).put((byte) 17).putShort((short) 0).putInt(src).putInt(dst)
                .putShort((short) 40000).putShort((short) dstPort).putShort((short) 12)
                .putShort((short) 0).putInt(0x01020304);
        ByteBuffer.wrap(p).putShort(10, (short) ~sum(p, 0, 20, 0));
        ByteBuffer.wrap(p).putShort(26, (short) ~udpSum(p));
        return p;
    }

    private static int udpSum(byte[] p) {
        return sum(p, 20, p.length - 20, sum(p, 12, 8, 17 + p.length - 20));
    }

    private static int sum(byte[] b, int off, int len, int start) {
        int s = start;
        for (int i = 0; i < len; i += 2) {
            s += (b[off + i] & 0xFF) << 8 | (i + 1 < len ? b[off + i + 1] & 0xFF : 0);
        }
        while ((s >>> 16) != 0) {
            s = (s & 0xFFFF) + (s >>> 16);
        }
        return s;
    }
}
