/*
 * Sends one payload over a pooled TCP connection to host:port and can report the outcome to a
 * waiting thread. It reuses the open socket stored under "host:port" in the relay's connections
 * map, or opens a new one. A new socket goes through vpnService.protect, connects with a 5 s
 * timeout and is put in the map. On both success and IOException the callback's boolean slot is
 * set and its latch counted down, so a waiter is released either way.
 */
package app.core;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/** 套接字写入任务 */
public final class SocketWriteTask implements Runnable {
    public final UdpRelay pool;
    public final String host;
    public final int port;
    public final byte[] payload;
    public final TcpCallback syncHandle;

    public SocketWriteTask(UdpRelay pool, String host, int port, byte[] payload, TcpCallback syncHandle) {
        this.pool = pool;
        this.host = host;
        this.port = port;
        this.payload = payload;
        this.syncHandle = syncHandle;
    }

    @Override
    public final void run() {
        String host = this.host;
        int port = this.port;
        byte[] payload = this.payload;
        TcpCallback syncHandle = this.syncHandle;
        UdpRelay pool = this.pool;
        pool.getClass();
        // 新建连接失败时 socket 仍为 null，只有已入池或复用的连接在写入失败时才关闭
        Socket socket = null;
        try {
            String key = host + ":" + port;
            ConcurrentHashMap<String, PooledSocket> sockets = pool.connections;
            PooledSocket pooledSocket = sockets.get(key);
            // A socket closed locally is replaced. One the peer dropped still passes this check,
            // fails at write and is closed there, so the next task opens a fresh one.
            if (pooledSocket != null && !pooledSocket.socket.isClosed()) {
                socket = pooledSocket.socket;
            } else {
                Socket newSocket = new Socket();
                if (!pool.vpnService.protect(newSocket)) {
                    newSocket.close();
                    throw new IOException("Failed to protect socket");
                }
                newSocket.connect(new InetSocketAddress(host, port), 5000);
                // 30 s read timeout; TCP_NODELAY turns off Nagle batching so small payloads go out
                // at once.
                newSocket.setSoTimeout(30000);
                newSocket.setTcpNoDelay(true);
                socket = newSocket;
                // Replaces any closed socket under the key. Two tasks racing on the same key can
                // each open a socket, and the later put wins.
                sockets.put(key, new PooledSocket(socket));
            }
            socket.getOutputStream().write(payload);
            socket.getOutputStream().flush();
            if (syncHandle != null) {
                ((boolean[]) syncHandle.result)[0] = true;
                ((CountDownLatch) syncHandle.latch).countDown();
                return;
            }
            return;
        } catch (IOException e) {
            // The closed socket stays in the map; the next task's isClosed check makes it
            // reconnect.
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }
        if (syncHandle != null) {
            ((boolean[]) syncHandle.result)[0] = false;
            ((CountDownLatch) syncHandle.latch).countDown();
        }
    }
}
