package com.valtavo.peervpn.application.activity.service.xray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.draverix.netbase.tcp.TcpAccessClient;
import com.draverix.netbase.tcp.TcpRpcClient;
import com.draverix.netbase.xray.XrayAccessContract;
import com.squareup.wire.Wire;
import com.valtavo.peervpn.model.LoginedUserModel;
import com.valtavo.peervpn.proto.app.signup.proto.XNetActiveAnonymousRequest;
import com.valtavo.peervpn.proto.app.signup.proto.XNetActiveAnonymousResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.core.AppConfig;
import app.core.AppSession;
import app.core.RpcClient;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class XrayBackendBootstrapperTest {

    @Test
    public void loginWithTheRequestExtraBringsTheBackendsXrayEnvelope() throws Exception {
        AppSession.getInstance().setUser(null);
        assertNull(new XrayBackendBootstrapper().negotiateSocks());

        BackendServer.shared();
        TcpRpcClient.getInstance().initWithInfo(null, "tcp://" + AppConfig.serviceDomain, "", 0, null);
        CompletableFuture<byte[]> signup = new CompletableFuture<>();
        RpcClient.instance.call("signup.ActiveAnonymous",
                new XNetActiveAnonymousRequest.Builder().holder(1).build().toByteArray(), 10000, new RpcCallBack() {
                    @Override
                    public void onSuccess(byte[] data) {
                        signup.complete(data);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        signup.completeExceptionally(new AssertionError("signup failed " + code));
                    }
                });
        XNetActiveAnonymousResponse guest = new Wire().parseFrom(await(signup), XNetActiveAnonymousResponse.class);
        AppSession.getInstance().setUser(LoginedUserModel.getUserByPb(guest.user));

        XrayAccessContract.Envelope envelope = await(CompletableFuture.supplyAsync(
                () -> new XrayBackendBootstrapper().negotiateSocks()));
        assertEquals("xray_socks", envelope.backendType);
        assertEquals("127.0.0.1:21080", envelope.primaryEndpoint);
        assertEquals("xray-demo", envelope.xray.username);
        assertEquals(21080, envelope.xray.port);
        for (int i = 0; i < 100 && TcpAccessClient.getInstance().isValidToken(); i++) {
            Thread.sleep(20);
        }
    }

    /** Results come through the main looper, which the test thread runs. */
    static <T> T await(CompletableFuture<T> future) throws Exception {
        for (int i = 0; i < 400 && !future.isDone(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return future.get(1, TimeUnit.MILLISECONDS);
    }
}
