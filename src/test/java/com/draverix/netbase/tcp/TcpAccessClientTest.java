package com.draverix.netbase.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.draverix.netbase.inter.IAccessClientCallBack;
import com.squareup.wire.Wire;
import com.valtavo.peervpn.proto.app.signup.proto.XNetActiveAnonymousRequest;
import com.valtavo.peervpn.proto.app.signup.proto.XNetActiveAnonymousResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.core.AppConfig;
import app.core.RpcClient;
import standin.backend.BackendServer;

/** The backend path against the stand-in server on 127.0.0.1: RPC client, login, refused token. */
@RunWith(RobolectricTestRunner.class)
public class TcpAccessClientTest {
    private static final String ACCESS = "tcp://" + AppConfig.serviceDomain;
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        BackendServer.shared();
        TcpRpcClient.getInstance().initWithInfo(null, ACCESS, "", 0, null);
    }

    @Test
    public void guestSignupOverRpcClientThenLoginWithItsToken() throws Exception {
        RpcClient.instance.call("signup.ActiveAnonymous",
                new XNetActiveAnonymousRequest.Builder().holder(1).build().toByteArray(), 10000, new RpcCallBack() {
                    @Override
                    public void onSuccess(byte[] data) {
                        results.add(data);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        results.add(code);
                    }
                });
        Object reply = await();
        XNetActiveAnonymousResponse guest = new Wire().parseFrom((byte[]) reply, XNetActiveAnonymousResponse.class);
        assertEquals(0, (int) guest.ret);
        assertNotNull(guest.user.token);

        assertEquals("success", login(guest.user.uid, guest.user.token));
    }

    @Test
    public void tokenTheServerNeverIssuedIsRefused() throws Exception {
        assertEquals("fail 208", login(10001, "forged-token"));
    }

    private String login(long uid, String token) throws Exception {
        TcpAccessClient client = TcpAccessClient.getInstance();
        client.initWithInfo(new IAccessClientCallBack() {
            @Override
            public void onLogingFail(int retry, int code, byte[] data) {
                results.add("fail " + code);
            }

            @Override
            public void onLossConnect(int retry) {
            }

            @Override
            public void onLoginSuccess(int retry, String name, String msg, byte[] data) {
                results.add("success");
            }

            @Override
            public void onNotify(int mode, String method, byte[] data) {
            }

            @Override
            public void onLogining(int state) {
            }
        }, ACCESS, "", uid, token);
        client.asyncStartLogin();
        Object result = await();
        client.logout();
        for (int i = 0; i < 100 && client.isValidToken(); i++) {
            Thread.sleep(20);
        }
        return (String) result;
    }

    private Object await() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            Object result = results.poll(50, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("no answer from the stand-in backend");
    }
}
