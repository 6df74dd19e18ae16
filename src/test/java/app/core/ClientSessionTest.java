package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draverix.base.LogTrackRequest;
import com.draverix.netbase.tcp.TcpRpcCallBack;
import com.draverix.proto.RpcProxyRequest;
import com.selvevik.javaserver.compjecc.Ecc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okio.ByteString;
import standin.backend.BackendServer;

/** The session rules the access clients rest on, against the stand-in server's side of the wire. */
@RunWith(RobolectricTestRunner.class)
public class ClientSessionTest {

    private static ClientSession connect(int port, byte[] serverKey) throws Exception {
        ClientSession session = new ClientSession();
        session.channel = SocketChannel.open(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        session.key = serverKey;
        session.session = new ChannelSession(session.channel, null, true);
        session.session.sessionId = new String(session.sessionId, "utf-8");
        return session;
    }

    @Test
    public void initUnderAnotherServerKeyIsRejectedAndLargeCallsTravelCompressed() throws Exception {
        BackendServer server = BackendServer.shared();
        byte[] otherPub = new byte[32];
        Ecc.keyGenerate(otherPub, new byte[32]);
        ClientSession stranger = connect(server.port(), otherPub);
        assertFalse(stranger.sendAndAwait(7, 5000));
        assertTrue(stranger.session.isClosed());

        ClientSession session = connect(server.port(), Base64.getDecoder().decode(server.publicKey()));
        assertTrue(session.sendAndAwait(8, 5000));
        // 600 bytes of parameters: over the 256-byte line, so the body goes LZ4-compressed
        byte[] log = new LogTrackRequest.Builder().pageId("big").param(new String(new char[600]).replace('\0', 'x'))
                .build().toByteArray();
        byte[] call = new RpcProxyRequest.Builder().proxymethod("logtrack.log").proxyparam(ByteString.of(log))
                .build().toByteArray();
        ResponseHolder holder = new ResponseHolder();
        CountDownLatch done = new CountDownLatch(1);
        session.sendMessage(9, "proxy", call, new TcpRpcCallBack() {
            @Override
            public void onFail(int seq, int code, String msg) {
                done.countDown();
            }

            @Override
            public void onSuccess(int seq, int code, byte[] body) {
                holder.status = 0;
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(0, holder.status);
        assertEquals(600, server.loggedEvents().get(server.loggedEvents().size() - 1).param.length());
    }

    @Test
    public void repliesReachTheirSequenceIdsAndAnUnreadableFrameEndsTheSession() throws Exception {
        Map<Integer, String> got = new ConcurrentHashMap<>();
        CountDownLatch done = new CountDownLatch(3);
        TcpRpcCallBack listener = new TcpRpcCallBack() {
            @Override
            public void onFail(int seq, int code, String msg) {
                got.put(seq, "fail " + code);
                done.countDown();
            }

            @Override
            public void onSuccess(int seq, int code, byte[] body) {
                got.put(seq, new String(body));
                done.countDown();
            }
        };
        try (ServerSocket fake = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ClientSession session = connect(fake.getLocalPort(), new byte[32]);
            try (Socket peer = fake.accept()) {
                session.sendMessage(101, "a", new byte[1], listener);
                session.sendMessage(102, "b", new byte[1], listener);
                session.sendMessage(103, "c", new byte[1], listener);
                DataInputStream in = new DataInputStream(peer.getInputStream());
                int[] seqs = new int[3];
                for (int i = 0; i < 3; i++) {
                    seqs[i] = ByteBuffer.wrap(BackendServer.readShuffled(in), 1, 4).getInt();
                }
                String key = session.session.sessionId;
                // answered in reverse order, the third never: a frame the client cannot open follows
                peer.getOutputStream().write(BackendServer.sessionFrame(seqs[1], BackendServer.CMD_RPC_RSP, key,
                        BackendServer.reply(seqs[1], 0, "for b".getBytes())));
                peer.getOutputStream().write(BackendServer.sessionFrame(seqs[0], BackendServer.CMD_RPC_RSP, key,
                        BackendServer.reply(seqs[0], 0, "for a".getBytes())));
                peer.getOutputStream().write(new byte[32]);
                assertTrue(done.await(5, TimeUnit.SECONDS));
            }
            assertEquals("for a", got.get(101));
            assertEquals("for b", got.get(102));
            assertEquals("fail -1", got.get(103));
            assertTrue(session.isDisconnected());
        }
    }
}
