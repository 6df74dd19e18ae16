package standin.peer;

import com.draverix.netbase.impl.jniutil.UdpClientSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the natives of UdpClientSession in libpeer (not in the tree), registered for every
 * Robolectric run in robolectric.properties: one PeerSession per session type number, which talks
 * to the stand-in backend over UDP (protocol in PeerSession). Only the natives the app calls are
 * here; the others stay Robolectric's no-ops.
 */
@Implements(UdpClientSession.class)
public class ShadowUdpClientSession {
    private static final Map<Integer, PeerSession> sessions = new ConcurrentHashMap<>();

    private static PeerSession of(int sessionType) {
        return sessions.computeIfAbsent(sessionType, t -> new PeerSession());
    }

    /** UdpAccessClient passes (key, host, port, package name, device id, net type, device type, timeout in s). */
    @Implementation
    protected static boolean connect(int sessionType, byte[] pubkey, String host, int port, String pingHost,
                                     String dnsServerIp, int dwDnsServerIp, int dwUid, int iCmd) {
        return of(sessionType).connect(pubkey, host, port, pingHost, dnsServerIp, iCmd);
    }

    @Implementation
    protected static void logout(int sessionType) {
        of(sessionType).logout();
    }

    @Implementation
    protected static String getUUid(int sessionType) {
        return of(sessionType).uuid;
    }

    /** The descriptor of the session's UDP socket, for VpnService.protect. */
    @Implementation
    protected static int getFd(int sessionType) {
        return of(sessionType).fd;
    }

    @Implementation
    protected static long getSessionId(int sessionType) {
        return of(sessionType).sessionId;
    }

    /** A notify is a call whose reply nobody waits for. */
    @Implementation
    protected static void notifyRpc(int sessionType, long conn, String method, byte[] data, int seq) {
        of(sessionType).send((int) conn, method, data);
    }

    @Implementation
    protected static byte[] sendRpc(int sessionType, long conn, String method, byte[] data, int timeout) {
        return of(sessionType).call((int) conn, method, data, timeout);
    }

    @Implementation
    protected static int asyncSendRpc(int sessionType, long conn, String method, byte[] data, int timeout) {
        return of(sessionType).send((int) conn, method, data);
    }

    @Implementation
    protected static byte[] getData(int sessionType) {
        return of(sessionType).take();
    }

    @Implementation
    protected static void registerChannel(int sessionType) {
        of(sessionType).channelOpen = true;
    }

    @Implementation
    protected static void sendChannelNetPacket(int sessionType, int channelId, byte[] jdata) {
        of(sessionType).sendChannel(channelId, jdata);
    }
}
