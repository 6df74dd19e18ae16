package app.core;

import android.net.VpnService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends traffic around the tunnel on protected sockets: one datagram and its reply per
 * sendUdp, and the pooled TCP connections that SocketWriteTask writes to.
 */
public final class UdpRelay {
    /** How long a direct UDP send waits for its reply. */
    public static final int REPLY_TIMEOUT_MS = 5000;

    public final VpnService vpnService;
    public final ExecutorService executor = Executors.newCachedThreadPool(new PoolThreadFactory(5));
    public final ConcurrentHashMap<String, PooledSocket> connections = new ConcurrentHashMap<>();

    public UdpRelay(VpnService vpnService) {
        this.vpnService = vpnService;
    }

    public final void sendUdp(String host, int port, byte[] data, byte[] originalPacket,
                              UdpCallback callback) {
        executor.execute(() -> {
            try (DatagramSocket socket = new DatagramSocket()) {
                if (!vpnService.protect(socket)) {
                    throw new IOException("Failed to protect socket");
                }
                socket.setSoTimeout(REPLY_TIMEOUT_MS);
                socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
                byte[] buffer = new byte[65535];
                DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                socket.receive(reply);
                callback.onReply(originalPacket, Arrays.copyOf(buffer, reply.getLength()));
            } catch (Throwable e) {
                callback.onFailure();
            }
        });
    }

    public final void stop() {
        executor.shutdownNow();
        connections.values().forEach(new CloseQuietly(0));
        connections.clear();
    }
}
