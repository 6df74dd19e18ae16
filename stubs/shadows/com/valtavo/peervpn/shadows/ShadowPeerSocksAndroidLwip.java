package com.valtavo.peervpn.shadows;

import android.os.ParcelFileDescriptor;

import com.valtavo.peersocks.PeerSocksAndroidLwip;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native tun2socks engine (library peersocks, not in the tree): a start opens a
 * TCP connection to the proxy host and port it is given (a refused connect is tried again for up
 * to 3 s) and the tunnel is ready while that connection is open; stop closes it and the tun descriptor the start took over. Packets are not
 * relayed.
 */
@Implements(PeerSocksAndroidLwip.class)
public class ShadowPeerSocksAndroidLwip {
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int H2_STATE_IDLE = 0;
    private static final int H2_STATE_READY = 4;
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Tunnel> TUNNELS = new ConcurrentHashMap<>();

    public static volatile long connTraceId;
    public static volatile byte[] persistedQuicTlsTicket;
    public static volatile String quicTlsKeylogPath;

    private static final class Tunnel {
        final Socket socket;
        final int tunFd;
        final int transportMode;
        volatile boolean open = true;

        Tunnel(Socket socket, int tunFd, int transportMode) {
            this.socket = socket;
            this.tunFd = tunFd;
            this.transportMode = transportMode;
        }
    }

    /** Arguments as the tunnel manager passes them: fd, mtu, host, port, auth, token, tls, ... */
    @Implementation
    protected static long startWithTransport(int tunFd, int mtu, String host, int port,
            String auth, String token, boolean enableTls, String sni, String pin, String alpn,
            int transportMode, int keepaliveMs, int initialRttMs, int sendBufferingMode,
            int pacingMode) {
        long deadline = System.currentTimeMillis() + CONNECT_TIMEOUT_MS;
        Socket socket;
        while (true) {
            socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                break;
            } catch (IOException e) {
                closeQuietly(socket);
                // A refused connect is tried again until the timeout: a local proxy such as the
                // Xray runtime may still be starting (a real engine dials only for its first flow).
                if (!(e instanceof ConnectException) || System.currentTimeMillis() >= deadline
                        || !pause()) {
                    return 0L;
                }
            }
        }
        long handle = NEXT_HANDLE.getAndIncrement();
        Tunnel tunnel = new Tunnel(socket, tunFd, transportMode);
        TUNNELS.put(handle, tunnel);
        Thread watcher = new Thread(() -> watch(tunnel), "peersocks-standin-" + handle);
        watcher.setDaemon(true);
        watcher.start();
        return handle;
    }

    private static boolean pause() {
        try {
            Thread.sleep(50);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** The proxy closing the connection ends the tunnel's readiness. */
    private static void watch(Tunnel tunnel) {
        try (InputStream in = tunnel.socket.getInputStream()) {
            byte[] buffer = new byte[1024];
            while (in.read(buffer) >= 0) {
                // Nothing is relayed; the proxy's bytes are dropped.
            }
        } catch (IOException ignored) {
        }
        tunnel.open = false;
    }

    @Implementation
    protected static void stop(long handle) {
        Tunnel tunnel = TUNNELS.remove(handle);
        if (tunnel == null) {
            return;
        }
        tunnel.open = false;
        closeQuietly(tunnel.socket);
        try {
            ParcelFileDescriptor.adoptFd(tunnel.tunFd).close();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    @Implementation
    protected static boolean isTunnelReady(long handle) {
        Tunnel tunnel = TUNNELS.get(handle);
        return tunnel != null && tunnel.open;
    }

    /** The connect finishes inside the start, so a tunnel never reports a bootstrap in progress. */
    @Implementation
    protected static boolean isTunnelBootstrapProgressing(long handle) {
        return false;
    }

    @Implementation
    protected static int getH2ReadyPoolCount() {
        int count = 0;
        for (Tunnel tunnel : TUNNELS.values()) {
            if (tunnel.open && tunnel.transportMode == PeerSocksAndroidLwip.TRANSPORT_H2_DIRECT) {
                count++;
            }
        }
        return count;
    }

    @Implementation
    protected static int getH2PoolState(int connIdx) {
        return connIdx < getH2ReadyPoolCount() ? H2_STATE_READY : H2_STATE_IDLE;
    }

    @Implementation
    protected static void setConnTraceId(long traceId) {
        connTraceId = traceId;
    }

    @Implementation
    protected static void setPersistedQuicTlsTicket(byte[] rawSessionTicket) {
        persistedQuicTlsTicket = rawSessionTicket;
    }

    @Implementation
    protected static void setQuicTlsKeylogPath(String path) {
        quicTlsKeylogPath = path;
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    @Resetter
    public static void reset() {
        for (Long handle : TUNNELS.keySet()) {
            stop(handle);
        }
        connTraceId = 0L;
        persistedQuicTlsTicket = null;
        quicTlsKeylogPath = null;
    }
}
