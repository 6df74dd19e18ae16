package app.core;

import com.draverix.netbase.impl.jniutil.UdpPingConnection;

/**
 * One ping of a UdpPingConnection run off the caller's thread (its asyncStartPing).
 */
public final class AsyncPingTask implements Runnable {
    public final UdpPingConnection connection;
    public final String ip;
    public final int port;
    public final int count;
    public final int interval;

    public AsyncPingTask(UdpPingConnection connection, String ip, int port, int count, int interval) {
        this.connection = connection;
        this.ip = ip;
        this.port = port;
        this.count = count;
        this.interval = interval;
    }

    @Override
    public void run() {
        connection.syncPing(ip, port, count, interval);
    }
}
