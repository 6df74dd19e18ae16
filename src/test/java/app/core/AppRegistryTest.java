package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valtavo.peervpn.application.activity.service.ChiefVpnService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppRegistryTest {

    @Test
    public void serviceFetchesTheDomainListAMinuteAfterItsStartUnlessSwitchedOff() throws Exception {
        byte[] list = ("{\"version\":\"2.0.0\",\"categories\":{\"a\":{\"domains\":[\"Chat.Test\",\"news.test\"]},"
                + "\"b\":{\"domains\":[\"video.test\"]}}}").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/static/domain.json", exchange -> {
            exchange.sendResponseHeaders(200, list.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(list);
            }
        });
        server.start();
        String url = System.getProperty("peervpn.domains.url");
        System.setProperty("peervpn.domains.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/static/domain.json");
        try {
            Set<?> domains = (Set<?>) AppRegistry.getInstance(RuntimeEnvironment.getApplication()).domains;
            PrefsStore.getInstance().putBoolean("dns_enable_auto_update", false);
            ServiceController<ChiefVpnService> off = Robolectric.buildService(ChiefVpnService.class).create();
            shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
            assertTrue(domains.contains("google.com"));
            off.destroy();

            PrefsStore.getInstance().putBoolean("dns_enable_auto_update", true);
            ServiceController<ChiefVpnService> on = Robolectric.buildService(ChiefVpnService.class).create();
            shadowOf(Looper.getMainLooper()).idleFor(59, TimeUnit.SECONDS);
            assertTrue(domains.contains("google.com"));
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            assertEquals(new HashSet<>(Arrays.asList("chat.test", "news.test", "video.test")), domains);
            assertEquals("2.0.0", PrefsStore.getInstance().getString("dns_domains_version", null));
            on.destroy();
        } finally {
            if (url == null) {
                System.clearProperty("peervpn.domains.url");
            } else {
                System.setProperty("peervpn.domains.url", url);
            }
            server.stop(0);
        }
    }
}
