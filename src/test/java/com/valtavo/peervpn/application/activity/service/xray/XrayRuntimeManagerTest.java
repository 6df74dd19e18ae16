package com.valtavo.peervpn.application.activity.service.xray;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draverix.netbase.xray.XrayAccessContract;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import standin.xray.XrayStandIn;

@RunWith(RobolectricTestRunner.class)
public class XrayRuntimeManagerTest {
    @Rule
    public TemporaryFolder nativeLibs = new TemporaryFolder();

    @Test
    public void runsTheRuntimeOnItsConfigAndRelaysSocksToTheEnvelopesServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = nativeLibs.getRoot().getPath();
        XrayRuntimeManager manager = new XrayRuntimeManager(app);
        assertFalse(manager.isRuntimeAvailable());
        assertFalse(manager.start(null));
        XrayStandIn.install(nativeLibs.getRoot());

        try (ServerSocket echo = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket s = echo.accept()) {
                    s.getInputStream().transferTo(s.getOutputStream());
                } catch (Exception ignored) {
                }
            }).start();
            assertTrue(manager.start(XrayAccessContract.parseResponse(("{\"format\":\"zus_access_backend_v1\","
                    + "\"backendType\":\"xray_vless\",\"xray\":{\"protocol\":\"vless\",\"server\":\"127.0.0.1\","
                    + "\"port\":" + echo.getLocalPort() + ",\"uuid\":\"u-1\",\"security\":\"reality\"}}")
                    .getBytes(StandardCharsets.UTF_8))));
            assertTrue(manager.isRunning());
            try (Socket socks = connect(manager.getLocalSocksPort())) {
                DataInputStream in = new DataInputStream(socks.getInputStream());
                socks.getOutputStream().write(new byte[]{5, 1, 0, 5, 1, 0, 1, 10, 0, 0, 1, 0, 80, 'h', 'i'});
                byte[] reply = new byte[14];
                in.readFully(reply);
                assertArrayEquals(new byte[]{5, 0, 5, 0}, new byte[]{reply[0], reply[1], reply[2], reply[3]});
                assertEquals("hi", new String(reply, 12, 2, StandardCharsets.UTF_8));
            }
        } finally {
            manager.stop();
        }
        assertFalse(manager.isRunning());
    }

    /** The runtime is a separate process: its port opens a moment after start returns. */
    private static Socket connect(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (java.net.ConnectException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }
}
