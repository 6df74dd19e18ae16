package standin.peer;

import com.draverix.netbase.impl.jniutil.UdpPingConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import standin.backend.BackendServer;

/**
 * Stand-in for libpeer's UDP ping (not in the tree): probes [i32 n][i64 sent ns] in the shuffle
 * wrapper with type BackendServer.PING, which the stand-in backend echoes with the sender's IPv4
 * address. Each probe waits up to its interval (at least 200 ms) for echoes. The result is what
 * UdpPingConnection reads: [i32 status (1 when an echo came)][i32 mean round trip in ms, at least
 * 1][i32 loss in percent][i32 address the server saw].
 */
@Implements(UdpPingConnection.class)
public class ShadowUdpPingConnection {
    private static final Map<Long, Ping> pings = new ConcurrentHashMap<>();
    private static final AtomicLong pointers = new AtomicLong();

    private static final class Ping extends Thread {
        final DatagramSocket socket;
        final String ip;
        final int port;
        final int count;
        final int interval;
        final Set<Integer> answered = new HashSet<>();
        long totalNanos;
        int wanIp;

        Ping(String ip, int port, int count, int interval) throws Exception {
            this.socket = new DatagramSocket();
            this.ip = ip;
            this.port = port;
            this.count = count;
            this.interval = interval;
        }

        @Override
        public void run() {
            byte[] buf = new byte[256];
            try {
                socket.setSoTimeout(Math.max(interval, 200));
                InetAddress to = PeerSession.numeric(ip);
                for (int n = 0; n < count; n++) {
                    byte[] probe = ByteBuffer.allocate(12).putInt(n).putLong(System.nanoTime()).array();
                    byte[] out = BackendServer.shuffle(BackendServer.PING, probe, BackendServer.SHUFFLE_KEY);
                    socket.send(new DatagramPacket(out, out.length, to, port));
                    long until = System.currentTimeMillis() + Math.max(interval, 200);
                    while (!answered.contains(n) && System.currentTimeMillis() < until) {
                        DatagramPacket d = new DatagramPacket(buf, buf.length);
                        try {
                            socket.receive(d);
                            ByteBuffer echo = ByteBuffer.wrap(BackendServer.readShuffled(
                                    new DataInputStream(new ByteArrayInputStream(buf, 0, d.getLength()))));
                            if ((echo.get() & 0xFF) == BackendServer.PING && answered.add(echo.getInt())) {
                                totalNanos += System.nanoTime() - echo.getLong();
                                wanIp = echo.getInt();
                            }
                        } catch (java.net.SocketTimeoutException e) {
                            break;
                        } catch (Exception ignored) {
                            // not an echo
                        }
                    }
                }
            } catch (Exception ignored) {
                // stopped, or the host is unknown: what came so far is the result
            }
        }

        byte[] result() {
            int got = answered.size();
            int rtt = got == 0 ? 0 : (int) Math.max(1, totalNanos / got / 1000000);
            int loss = count == 0 ? 100 : (count - got) * 100 / count;
            return ByteBuffer.allocate(16).putInt(got > 0 ? 1 : 0).putInt(rtt).putInt(loss).putInt(wanIp).array();
        }
    }

    @Implementation
    protected static long asyncStartPingNative(int nhintType, String ip, int port, int nPingCount, int nPingInterval) {
        long pointer = pointers.incrementAndGet();
        try {
            Ping ping = new Ping(ip, port, nPingCount, nPingInterval);
            pings.put(pointer, ping);
            ping.setDaemon(true);
            ping.start();
        } catch (Exception ignored) {
            // no socket: waitPingResult reports nothing answered
        }
        return pointer;
    }

    @Implementation
    protected static byte[] waitPingResult(long nativePtr) {
        Ping ping = pings.get(nativePtr);
        if (ping == null) {
            return ByteBuffer.allocate(16).array();
        }
        try {
            ping.join();
        } catch (InterruptedException ignored) {
        }
        return ping.result();
    }

    @Implementation
    protected static void stopPing(long nativePtr) {
        Ping ping = pings.get(nativePtr);
        if (ping != null) {
            ping.socket.close();
        }
    }

    @Implementation
    protected static void release(long nativePtr) {
        stopPing(nativePtr);
        pings.remove(nativePtr);
    }
}
