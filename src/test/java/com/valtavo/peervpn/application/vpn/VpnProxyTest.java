package com.valtavo.peervpn.application.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.ParcelFileDescriptor;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.squareup.wire.Wire;
import com.valtavo.peervpn.model.LoginedUserModel;
import com.valtavo.peervpn.proto.app.signup.proto.XNetActiveAnonymousRequest;
import com.valtavo.peervpn.proto.app.signup.proto.XNetActiveAnonymousResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.AppSession;
import app.core.ConnectChangeListener;
import app.core.RpcClient;
import standin.backend.BackendServer;

/** The legacy tunnel path on the stand-ins: UDP login, then tun packets through the backend. */
@RunWith(RobolectricTestRunner.class)
public class VpnProxyTest {
    private static final byte[] TUN_IP = {10, (byte) 128, (byte) 225, 118};
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @Test
    public void udpLoginConnectsAndATunPacketMakesTheRoundTripThroughTheBackend() throws Exception {
        BackendServer server = BackendServer.shared();
        AppSession.getInstance().setUser(guest());
        VpnProxy proxy = new VpnProxy();
        proxy.setmOnConnectChangeListener(new ConnectChangeListener() {
            @Override
            public void onStatusChanged(int status) {
            }

            @Override
            public void onConnected(String ipCountry, int fd, int byPassFd, int dnsFd) {
                results.add(ipCountry);
            }
        });
        proxy.initUdpClient();
        assertEquals("US", await(results));
        assertEquals(3, proxy.getStatus());

        DatagramSocket echo = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                DatagramPacket d = new DatagramPacket(new byte[100], 100);
                echo.receive(d);
                echo.send(new DatagramPacket(("re:" + new String(d.getData(), 0, d.getLength())).getBytes(), 3 + d.getLength(), d.getSocketAddress()));
            } catch (Exception ignored) {
            }
        }).start();
        byte[] request = ByteBuffer.allocate(32).put((byte) 0x45).position(2).putShort((short) 32).position(9).put((byte) 17)
                .position(12).put(TUN_IP).put(new byte[]{127, 0, 0, 1}).putShort((short) 40000).putShort((short) echo.getLocalPort())
                .putShort((short) 12).position(28).put("ping".getBytes()).array();
        File tun = File.createTempFile("tun", null);
        Files.write(tun.toPath(), request);
        proxy.startVpn(ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE));

        waitFor(() -> tun.length() > request.length);
        ByteBuffer reply = ByteBuffer.wrap(Files.readAllBytes(tun.toPath()), request.length, 35).slice();
        assertEquals(0x7F000001, reply.getInt(12));
        assertEquals(ByteBuffer.wrap(TUN_IP).getInt(), reply.getInt(16));
        assertEquals(echo.getLocalPort(), reply.getShort(20) & 0xFFFF);
        assertEquals(40000, reply.getShort(22) & 0xFFFF);
        assertEquals("re:ping", new String(Arrays.copyOfRange(reply.array(), request.length + 28, request.length + 35)));
        proxy.stopVpn();
        echo.close();
        // the success event travels as a notify over the RPC service's UDP session
        waitFor(() -> server.loggedEvents().stream().anyMatch(e -> "VPNConnectSuccess".equals(e.pageId)));
    }

    /** A guest the stand-in backend signed up (over the TCP RPC client). */
    public static LoginedUserModel guest() throws Exception {
        BlockingQueue<Object> reply = new LinkedBlockingQueue<>();
        RpcClient.instance.call("signup.ActiveAnonymous", new XNetActiveAnonymousRequest.Builder().holder(1).build().toByteArray(),
                10000, new RpcCallBack() {
                    @Override
                    public void onSuccess(byte[] data) {
                        reply.add(data);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        reply.add(code);
                    }
                });
        return LoginedUserModel.getUserByPb(new Wire().parseFrom((byte[]) await(reply), XNetActiveAnonymousResponse.class).user);
    }

    private static Object await(BlockingQueue<Object> results) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            Object result = results.poll(50, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("no answer from the stand-ins");
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
