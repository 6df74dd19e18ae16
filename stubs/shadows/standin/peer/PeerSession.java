package standin.peer;

import com.selvevik.javaserver.compjecc.Ecc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;

/**
 * Stand-in for one UDP session of the native libpeer (not in the tree; its protocol is not
 * visible), behind ShadowUdpClientSession. Own code. The protocol is the stand-in's own: the TCP
 * wire of ClientSession/ChannelSession, one frame per datagram, to the UDP side of
 * standin.backend.BackendServer (same port number as its TCP side). A datagram is one shuffle frame
 * holding a session frame (the Curve25519 init, sealed RPC requests, replies and notifies) or
 * channel data ([u16 2+len(enc)][u16 crc][enc], shuffle type = channel id). The server's init reply
 * carries [i64 session id][uuid], as a UDP session has no connection. What the server sends is
 * queued for getData in the layout UdpAccessClient parses: [i16 type] then
 * 0 notify [i32 job][str path][str domain][bytes body][str uuid],
 * 1 response [i32 seq][i32 code][bytes data],
 * 2 channel data [u8 channel][bytes packet] (only after registerChannel),
 * each str/bytes an i32 length (0 = null) and the bytes. sendRpc blocks for its own reply.
 */
final class PeerSession {
    private final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    private final Map<Integer, BlockingQueue<byte[]>> waiting = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile DatagramSocket socket;
    /** The descriptor of the session's UDP socket, -1 while there is none. */
    volatile int fd = -1;
    private volatile String sessionKey;
    volatile long sessionId;
    volatile String uuid;
    volatile boolean channelOpen;

    /** Opens a session with the server holding serverKey; timeoutSec bounds the wait for its reply. */
    synchronized boolean connect(byte[] serverKey, String host, int port, String packageName, String deviceId, int timeoutSec) {
        logout();
        try {
            DatagramChannel channel = DatagramChannel.open();
            DatagramSocket s = channel.socket();
            s.connect(numeric(host), port);
            socket = s;
            // The channel's descriptor number (DatagramChannelImpl.getFDVal, opened in pom.xml's argLine).
            Method fdVal = channel.getClass().getDeclaredMethod("getFDVal");
            fdVal.setAccessible(true);
            fd = (Integer) fdVal.invoke(channel);
            Thread reader = new Thread(() -> readLoop(s), "libpeer-session");
            reader.setDaemon(true);
            reader.start();
            byte[] pub = new byte[32];
            byte[] priv = new byte[32];
            Ecc.keyGenerate(pub, priv);
            StringBuilder key = new StringBuilder();
            while (key.length() < 32) {
                key.append(Integer.toHexString(random.nextInt(16)));
            }
            sessionKey = key.toString();
            int seq = random.nextInt(Integer.MAX_VALUE);
            byte[] params = pack(serverKey, sessionKey, deviceId, packageName);
            byte[] body = pack(serverKey, pub, Ecc.encrypt(params, priv, serverKey, BackendServer.iv(seq)));
            ByteBuffer reply = await(seq, BackendServer.frame(seq, BackendServer.CMD_INIT, body), timeoutSec * 1000L);
            if (reply == null || reply.getInt() != 0) {
                logout();
                return false;
            }
            ByteBuffer result = ByteBuffer.wrap(BackendServer.bytes(reply));
            sessionId = result.getLong();
            uuid = new String(result.array(), 8, result.remaining(), StandardCharsets.UTF_8);
            return true;
        } catch (Exception e) {
            logout();
            return false;
        }
    }

    synchronized void logout() {
        DatagramSocket s = socket;
        socket = null;
        fd = -1;
        sessionId = 0;
        sessionKey = null;
        uuid = null;
        channelOpen = false;
        if (s != null) {
            s.close();
        }
    }

    /** The reply data of the call, or null on a failure code or no reply within timeoutMs. */
    byte[] call(int seq, String method, byte[] data, int timeoutMs) {
        try {
            ByteBuffer reply = await(seq, request(seq, method, data), timeoutMs);
            return reply != null && reply.getInt() == 0 ? BackendServer.bytes(reply) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Sends a call whose reply comes through getData; -1 when there is no session. */
    int send(int seq, String method, byte[] data) {
        try {
            send(request(seq, method, data));
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    void sendChannel(int channelId, byte[] packet) {
        try {
            send(BackendServer.shuffle(channelId, BackendServer.channelBody(packet, sessionKey), BackendServer.SHUFFLE_KEY));
        } catch (Exception ignored) {
            // no session: the packet is lost, as on a network
        }
    }

    /** Blocks until the server has sent something. */
    byte[] take() {
        try {
            return received.take();
        } catch (InterruptedException e) {
            return null;
        }
    }

    private byte[] request(int seq, String method, byte[] data) throws Exception {
        return BackendServer.sessionFrame(seq, BackendServer.CMD_RPC, sessionKey, pack(seq, method, data));
    }

    private void send(byte[] datagram) throws IOException {
        socket.send(new DatagramPacket(datagram, datagram.length));
    }

    /** Sends the frame and waits for the reply of seq: [i32 code][bytes data]. */
    private ByteBuffer await(int seq, byte[] frame, long timeoutMs) throws Exception {
        BlockingQueue<byte[]> slot = new ArrayBlockingQueue<>(1);
        waiting.put(seq, slot);
        try {
            send(frame);
            byte[] reply = slot.poll(timeoutMs, TimeUnit.MILLISECONDS);
            return reply == null ? null : ByteBuffer.wrap(reply, 4, reply.length - 4);
        } finally {
            waiting.remove(seq);
        }
    }

    private void readLoop(DatagramSocket s) {
        byte[] buf = new byte[65536];
        while (socket == s) {
            DatagramPacket d = new DatagramPacket(buf, buf.length);
            try {
                s.receive(d);
            } catch (IOException e) {
                return;
            }
            try {
                byte[] td = BackendServer.readShuffled(new DataInputStream(new ByteArrayInputStream(buf, 0, d.getLength())));
                if (td[0] != 0) {
                    byte[] packet = BackendServer.openChannel(td, sessionKey);
                    if (channelOpen) {
                        received.add(pack((short) 2, td[0], packet));
                    }
                    continue;
                }
                BackendServer.Frame frame = BackendServer.Frame.parse(td);
                ByteBuffer plain = ByteBuffer.wrap(frame.open(sessionKey));
                if (frame.cmd == BackendServer.CMD_NOTIFY) {
                    received.add(pack((short) 0, plain.getInt(), BackendServer.bytes(plain), BackendServer.bytes(plain),
                            BackendServer.bytes(plain), uuid));
                    continue;
                }
                BlockingQueue<byte[]> slot = waiting.get(plain.getInt(0));
                if (slot != null) {
                    slot.offer(plain.array());
                } else {
                    received.add(pack((short) 1, plain.getInt(), plain.getInt(), BackendServer.bytes(plain)));
                }
            } catch (Exception ignored) {
                // a datagram that does not open is dropped
            }
        }
    }

    /** A numeric IPv4 address, as the library takes it: a name would need a lookup, so it fails. */
    static InetAddress numeric(String host) throws IOException {
        if (host == null || !host.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            throw new IOException("not a numeric address: " + host);
        }
        return InetAddress.getByName(host);
    }

    /** Short, byte and int fields as they are; byte[] and String with an i32 length, 0 for null. */
    static byte[] pack(Object... fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object f : fields) {
            if (f instanceof Short) {
                out.writeBytes(ByteBuffer.allocate(2).putShort((Short) f).array());
            } else if (f instanceof Byte) {
                out.write((Byte) f);
            } else if (f instanceof Integer) {
                out.writeBytes(ByteBuffer.allocate(4).putInt((Integer) f).array());
            } else {
                byte[] b = f instanceof String ? ((String) f).getBytes(StandardCharsets.UTF_8) : (byte[]) f;
                out.writeBytes(ByteBuffer.allocate(4).putInt(b == null ? 0 : b.length).array());
                if (b != null) {
                    out.writeBytes(b);
                }
            }
        }
        return out.toByteArray();
    }
}
