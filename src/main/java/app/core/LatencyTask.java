package app.core;

import com.calvadex.app.allot.proto.AllotedAddress;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * Measures a server's latency as the time a TCP connect to its first reachable address takes,
 * and hands the text ("42 ms", or LatencyRunnable.NO_LATENCY when none answers) to the callback on
 * the main thread.
 */
public final class LatencyTask implements Runnable {
    private static final int CONNECT_TIMEOUT_MS = 2000;
    public final int kind;
    public final List addresses;
    public final LatencyCallback callback;

    public LatencyTask(int kind, List addresses, LatencyCallback callback) {
        this.kind = kind;
        this.addresses = addresses;
        this.callback = callback;
    }

    @Override
    public void run() {
        String latency = LatencyRunnable.NO_LATENCY;
        for (Object entry : addresses) {
            AllotedAddress address = (AllotedAddress) entry;
            if (address.tcpPort == null || address.tcpPort == 0) {
                continue;
            }
            long start = System.nanoTime();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(address.ip, address.tcpPort), CONNECT_TIMEOUT_MS);
                latency = (System.nanoTime() - start) / 1000000L + " ms";
                break;
            } catch (IOException | IllegalArgumentException e) {
                // unreachable: try the next address
            }
        }
        String result = latency;
        LatencyExecutors.mainHandler.post(() -> callback.onLatency(result));
    }
}
