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
 * Sends traffic around the tunnel on protected sockets: UDP flows (one socket per
 * "realIp:port:srcPort", whose replies go to the flow's callback until it is idle for a minute)
 * and the pooled TCP connections that SocketWriteTask writes to.
 */
public final class UdpRelay {
    public static final int FLOW_IDLE_MS = 60_000;

    public final VpnService vpnService;
    public final ExecutorService executor = Executors.newCachedThreadPool(new PoolThreadFactory(5));
    public final ConcurrentHashMap<String, PooledSocket> connections = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, DatagramSocket> flows = new ConcurrentHashMap<>();

    public UdpRelay(VpnService vpnService) {
        this.vpnService = vpnService;
    }

    /** callback.extra is the flow's key; originalPacket is the tun packet the replies answer. */
    public final void sendUdp(String host, int port, byte[] data, byte[] originalPacket,
                              UdpCallback callback) {
        executor.execute(() -> {
            try {
                flow((String) callback.extra, originalPacket, callback)
                        .send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
            } catch (Throwable e) {
                callback.onFailure();
            }
        });
    }

    private DatagramSocket flow(String key, byte[] request, UdpCallback callback) throws IOException {
        synchronized (flows) {
            DatagramSocket socket = flows.get(key);
            if (socket != null) {
                return socket;
            }
            DatagramSocket created = new DatagramSocket();
            if (!vpnService.protect(created)) {
                created.close();
                throw new IOException("Failed to protect socket");
            }
            created.setSoTimeout(FLOW_IDLE_MS);
            flows.put(key, created);
            executor.execute(() -> receive(key, created, request, callback));
            return created;
        }
    }

    private void receive(String key, DatagramSocket socket, byte[] request, UdpCallback callback) {
        byte[] buffer = new byte[65535];
        DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
        try {
            while (true) {
                reply.setLength(buffer.length);
                socket.receive(reply);
                callback.onReply(request, Arrays.copyOf(buffer, reply.getLength()));
            }
        } catch (IOException e) {
            // Idle for FLOW_IDLE_MS, or closed by stop().
        } finally {
            flows.remove(key, socket);
            socket.close();
        }
    }

    public final void stop() {
        executor.shutdownNow();
        connections.values().forEach(new CloseQuietly(0));
        connections.clear();
        flows.values().forEach(DatagramSocket::close);
        flows.clear();
    }
}
