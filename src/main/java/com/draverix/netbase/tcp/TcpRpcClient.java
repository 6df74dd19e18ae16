/*
 * TcpAccessClient variant that wraps each call and each notify, except .ping notifies, in an
 * RpcProxyRequest. The request carries the method name, payload, device info and the current
 * user's token and uid, and is sent under the single method name "proxy". It always reports itself
 * as an RPC proxy with a valid token. A notify with command 1 clears its login flag. getInstance
 * returns one lazily created shared instance.
 */
package com.draverix.netbase.tcp;

import android.text.TextUtils;

import com.draverix.netbase.impl.ClientInfoUtil;
import com.draverix.netbase.impl.RpcCallBackInner;
import com.draverix.netbase.impl.UdpAccessClient;
import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.draverix.proto.RpcProxyRequest;

import app.core.AppSession;
import app.core.AppUtils;
import app.core.UserSession;

import okio.ByteString;

public class TcpRpcClient extends TcpAccessClient {
    private static final int deaultTimeOut = 10000;
    private static TcpRpcClient client;

    @Override
    public boolean isRpcProcy() {
        return true;
    }

    @Override
    public boolean isValidToken() {
        return true;
    }


    @Override
    public void onNotify(int tid, int cmd, String ip, String port, byte[] data) {
        super.onNotify(tid, cmd, ip, port, data);
        // Command 1 marks the client logged out, on top of the base handling.
        if (cmd == 1) {
            this.isLogined = false;
        }
    }


    @Override
    public void asyncCall(String name, byte[] payload, int timeout, RpcCallBack cb) {
        // Defaults to a retryCount of 0 and a retryTime of 3.
        asyncCall(name, payload, timeout, cb, 0, 3);
    }

    @Override
    public void asyncCall(String name, byte[] payload, int timeout, RpcCallBack cb, int retryCount, int retryTime) {
        RpcProxyRequest.Builder rpcprxy = new RpcProxyRequest.Builder();
        rpcprxy.proxymethod(name);
        rpcprxy.proxyparam(ByteString.of(payload));
        rpcprxy.devinfo(ClientInfoUtil.getClientInfo());
        // Token and uid are refreshed from the user session on every call, so the client fields
        // hold the latest values. Without a session, the previous values are kept.
        UserSession usession = AppSession.getInstance().user;
        if (usession != null) {
            this.token = usession.getToken();
            this.uid = usession.getUid();
        }
        if (!TextUtils.isEmpty(this.token)) {
            rpcprxy.token(this.token);
        }
        // A uid of 0 or less is left unset, so it is left out of the request.
        if (this.uid > 0) {
            rpcprxy.uid(Long.valueOf(this.uid));
        }
        byte[] body = rpcprxy.build().toByteArray();
        // the request is wrapped into a "proxy" call
        super.asyncCall("proxy", body, timeout, new RpcCallBackInner(cb, "proxy", body, timeout, false, retryCount, retryTime));
    }


    @Override
    public void asyncRetryCall(String name, byte[] payload, int timeout, RpcCallBack cb) {
        super.asyncCall(name, payload, timeout, cb);
    }


    @Override
    public void asyncNotify(String name, byte[] payload) {
        // .ping notifies go out unwrapped, as plain base notifies.
        if (AppUtils.startsWith(name, ".ping")) {
            super.asyncNotify(name, payload);
            return;
        }
        RpcProxyRequest.Builder rpcprxy = new RpcProxyRequest.Builder();
        rpcprxy.proxymethod(name);
        rpcprxy.proxyparam(ByteString.of(payload));
        rpcprxy.devinfo(ClientInfoUtil.getClientInfo());
        UserSession usession = AppSession.getInstance().user;
        if (usession != null) {
            this.token = usession.getToken();
            this.uid = usession.getUid();
        }
        if (!TextUtils.isEmpty(this.token)) {
            rpcprxy.token(this.token);
        }
        if (this.uid > 0) {
            rpcprxy.uid(Long.valueOf(this.uid));
        }
        super.asyncNotify("proxy", rpcprxy.build().toByteArray());
    }

    /**
     * Double-checked lazy creation, holding the lock on UdpAccessClient.class while creating.
     */
    public static TcpRpcClient getInstance() {
        if (client == null) {
            synchronized (UdpAccessClient.class) {
                if (client == null) {
                    client = new TcpRpcClient();
                }
            }
        }
        return client;
    }


    @Override
    public String getWorkThread() {
        return "TcpRpcClient";
    }
}
