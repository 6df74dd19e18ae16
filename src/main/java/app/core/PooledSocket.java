package app.core;

import java.net.Socket;

/**
 * A connected, protected socket kept for reuse by the direct TCP path.
 */
public final class PooledSocket {
    public final Socket socket;
    public final long createdAt = System.currentTimeMillis();

    public PooledSocket(Socket socket) {
        this.socket = socket;
    }
}
