package com.valtavo.peervpn.application.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calvadex.app.allot.proto.AllotedAddress;
import com.calvadex.app.allot.proto.AllotedCluster;
import com.calvadex.app.allot.proto.SectionRegion;
import com.draverix.base.LogTrackRequest;
import com.valtavo.peervpn.application.vpn.VpnProxyTest;
import com.valtavo.peervpn.shadows.ShadowVpnBuilder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import app.core.AppSession;
import app.core.FakeIpPool;
import app.core.PrefsStore;
import app.core.RegionCache;
import app.core.ResponseCache;
import standin.backend.BackendServer;
import standin.xray.XrayStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChiefVpnServiceTest {
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private ServiceController<ChiefVpnService> controller;
    private ChiefVpnService service;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                statuses.add(intent.getIntExtra("KEY_STATUS", -1));
            }
        }, new IntentFilter("ACTION_STATUS"));
        controller = Robolectric.buildService(ChiefVpnService.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void startConnectsThroughTheSelectedClusterAndStopEndsAtIdle() throws Exception {
        try (ServerSocket proxy = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"))) {
            selectCluster(proxy.getLocalPort());
            send(1);
            awaitStatus(3);

            ShadowVpnBuilder tun = ShadowVpnBuilder.lastEstablished;
            VpnService.Builder expected = service.new Builder();
            new VpnRouteConfigurator(service).configure(expected, true);
            assertEquals(((ShadowVpnBuilder) Shadow.extract(expected)).routes, tun.routes);
            assertEquals(Collections.singletonList("10.128.225.118/32"), tun.addresses);
            assertEquals(1350, tun.mtu);
            assertEquals(3, service.getVpnState());

            send(2);
            awaitStatus(1);
            assertTrue(shadowOf(service).isStoppedBySelf());
            // The engine's connection to the proxy is closed by the stop (the probe's came first).
            proxy.accept().close();
            try (Socket engine = proxy.accept(); InputStream in = engine.getInputStream()) {
                assertEquals(-1, in.read());
            }
        }
    }

    @Test
    public void refusedProxyFailsTheStart() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        selectCluster(port);
        send(1);
        awaitStatus(1);
        assertFalse(statuses.contains(3));
        assertEquals(1, service.getVpnState());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void udpModeLogsInThroughTheAccessClientAndTheRouterAnswersTheTunsDns() throws Exception {
        AppSession.getInstance().setUser(VpnProxyTest.guest());
        PrefsStore.getInstance().putString("vpn_protocol_mode", "udp");
        ShadowVpnBuilder.lastEstablished = null;
        int logged = server.loggedEvents().size();
        send(1);
        awaitStatus(3);
        VpnProxyTest.waitFor(() -> ShadowVpnBuilder.lastEstablished != null);
        // The access client's socket is protected: the backend hears of a success, not a failure.
        VpnProxyTest.waitFor(() -> eventsSince(logged).contains("vpn_connect_success"));

        ByteBuffer query = ByteBuffer.allocate(68).put((byte) 0x45).position(9).put((byte) 17).position(12)
                .put(new byte[]{10, (byte) 128, (byte) 225, 118, 1, 1, 1, 1}).putShort((short) 5353).putShort((short) 53)
                .putShort((short) 48).position(30).putShort((short) 0x0100).putShort((short) 1).position(40);
        for (String label : "store.steampowered.com".split("\\.")) {
            query.put((byte) label.length()).put(label.getBytes());
        }
        query.put((byte) 0).putShort((short) 1).putShort((short) 1).putShort(2, (short) 68);
        FileDescriptor tun = ShadowVpnBuilder.lastEstablished.tun.getFileDescriptor();
        new FileOutputStream(tun).getChannel().write(query.flip(), 0);
        FileChannel in = new FileInputStream(tun).getChannel();
        ByteBuffer answer = ByteBuffer.allocate(200);
        VpnProxyTest.waitFor(() -> {
            try {
                in.read(answer, 68 + answer.position());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return answer.position() >= 68 + 16; // the query's packet and one A record
        });
        assertEquals(53, answer.getShort(20) & 0xFFFF);
        assertEquals(FakeIpPool.RANGE3_BASE, answer.getInt(answer.position() - 4) & 0xFFFF8000);
        send(2);
        awaitStatus(1);
        assertFalse(eventsSince(logged).contains("VpnInitFail"));
    }

    private List<String> eventsSince(int index) {
        List<LogTrackRequest> events = server.loggedEvents();
        return events.subList(index, events.size()).stream().map(e -> e.pageId).collect(Collectors.toList());
    }

    @Test
    public void withTheXrayRuntimeTheConnectNegotiatesItsBackendAndGoesThroughItsLocalSocksPort() throws Exception {
        File libs = new File(service.getCacheDir(), "lib");
        libs.mkdirs();
        service.getApplicationInfo().nativeLibraryDir = libs.getPath();
        XrayStandIn.install(libs);
        AppSession.getInstance().setUser(VpnProxyTest.guest());
        int refused;
        try (ServerSocket closed = new ServerSocket(0)) {
            refused = closed.getLocalPort();
        }
        // The SOCKS5/TLS path would fail on this cluster (refusedProxyFailsTheStart).
        selectCluster(refused);
        send(1);
        awaitStatus(3);

        JSONObject config = new JSONObject(new String(Files.readAllBytes(
                new File(service.getFilesDir(), "xray/client.json").toPath()), StandardCharsets.UTF_8));
        assertEquals("{\"address\":\"127.0.0.1\",\"port\":21080,\"users\":[{\"user\":\"xray-demo\",\"pass\":\"xray-secret\"}]}",
                config.getJSONArray("outbounds").getJSONObject(0).getJSONObject("settings")
                        .getJSONArray("servers").get(0).toString());
        int localPort = config.getJSONArray("inbounds").getJSONObject(0).getInt("port");
        new Socket("127.0.0.1", localPort).close();

        send(2);
        awaitStatus(1);
        // The stop ends the runtime process: its port closes.
        for (int i = 0; ; i++) {
            try {
                new Socket("127.0.0.1", localPort).close();
                assertTrue("the Xray runtime still runs", i < 100);
                Thread.sleep(50);
            } catch (ConnectException expected) {
                break;
            }
        }
    }

    private void selectCluster(int port) {
        AllotedAddress address = new AllotedAddress("127.0.0.1", port, null);
        AllotedCluster cluster = new AllotedCluster.Builder().clusterName("loopback").chooseFlag("")
                .region("local").socks5port(port).socks5Address(Collections.singletonList(address))
                .build();
        ResponseCache.getInstance().regions.put(RegionCache.regionKey, Collections.singletonList(
                new SectionRegion.Builder().region("local").clusters(Collections.singletonList(cluster)).build()));
    }

    private void send(int type) {
        controller.withIntent(new Intent().putExtra("KEY_TYPE", type)).startCommand(0, type);
    }

    private void awaitStatus(int status) {
        long deadline = System.currentTimeMillis() + 15000;
        while (statuses.isEmpty() || statuses.get(statuses.size() - 1) != status) {
            assertTrue("status " + status + " not reached: " + statuses, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
