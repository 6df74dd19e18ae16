package com.valtavo.peervpn.application.activity.service.xray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draverix.netbase.tcp.TcpAccessClient;
import com.draverix.netbase.xray.XrayAccessContract;
import com.valtavo.peervpn.application.vpn.VpnProxyTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.core.AppSession;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class XrayBackendBootstrapperTest {

    @Test
    public void loginWithTheRequestExtraBringsTheBackendsXrayEnvelope() throws Exception {
        AppSession.getInstance().setUser(null);
        assertNull(new XrayBackendBootstrapper().negotiateSocks());

        BackendServer.shared();
        AppSession.getInstance().setUser(VpnProxyTest.guest());
        CompletableFuture<XrayAccessContract.Envelope> negotiation = CompletableFuture.supplyAsync(
                () -> new XrayBackendBootstrapper().negotiateSocks());
        // The login's result comes through the main looper, which the test thread runs.
        for (int i = 0; i < 400 && !negotiation.isDone(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        XrayAccessContract.Envelope envelope = negotiation.get(1, TimeUnit.MILLISECONDS);
        assertEquals("xray_socks", envelope.backendType);
        assertEquals("127.0.0.1:21080", envelope.primaryEndpoint);
        assertEquals("xray-demo", envelope.xray.username);
        assertEquals(21080, envelope.xray.port);
        for (int i = 0; i < 100 && TcpAccessClient.getInstance().isValidToken(); i++) {
            Thread.sleep(20);
        }
    }
}
