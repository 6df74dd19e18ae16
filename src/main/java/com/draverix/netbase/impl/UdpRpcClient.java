/*
 * Sends RPCs and notifications over UDP after wrapping each one in a proxy request that carries
 * the method, the parameters, client info, and the current token and uid. Each wrapped request
 * goes out under the method name "proxy". Calls get a RpcCallBackInner, which unwraps responses
 * and retries. Retries come back through asyncRetryCall, which sends the bytes that were already
 * wrapped. Token validity and proxy mode are always reported as true.
 */
package com.draverix.netbase.impl;

import android.text.TextUtils;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.draverix.proto.RpcProxyRequest;

import app.core.AppSession;
import app.core.AppUtils;
import app.core.UserSession;

import okio.ByteString;

public class UdpRpcClient extends UdpAccessClient {
    private static UdpRpcClient client = null;
    private static final int deaultTimeOut = 10*1000;

    /**
     * Lazily created singleton; the double check locks on UdpAccessClient.class only while the
     * instance is still null.
     */
    public static UdpRpcClient getInstance() {
        if (client == null) {
            synchronized (UdpAccessClient.class) {
                if (client == null) {
                    client = new UdpRpcClient();
                }
            }
        }
        return client;
    }
    @Override
    public void asyncCall(String method, byte[] data, int timeout, RpcCallBack callBack) {
        // Defaults to retry type 0, which picks the transport by count, and allows up to 3
        // retries.
        this.asyncCall(method, data, timeout, callBack, 0, 3);
    }
    @Override
    public void asyncCall(String method, byte[] data, int timeout, RpcCallBack callBack, int retryType, int retryLimit) {
        RpcProxyRequest.Builder builder = new RpcProxyRequest.Builder();
        builder.proxymethod(method);
        builder.proxyparam(ByteString.of(data));
        builder.devinfo(ClientInfoUtil.getClientInfo());
        UserSession userSession = AppSession.getInstance().user;
        if(userSession!=null ){
            // Refreshes the inherited token and uid from the app session; with no session, the
            // values from the previous call are used.
            token=userSession.getToken();
            uid= userSession.getUid();
        }
        if(!TextUtils.isEmpty(token)){
            builder.token(token);
        }
        // The uid is added only when it is positive, and the token only when it is non-empty.
        if (uid > 0) {
            builder.uid(uid);
        }
        byte[] reqData = builder.build().toByteArray();
        // The retry callback stores the wrapped bytes under "proxy", so a retry resends exactly
        // this request without wrapping it again.
        super.asyncCall("proxy", reqData, timeout, new RpcCallBackInner(callBack, "proxy", reqData, timeout, true, retryType, retryLimit));
    }

    @Override
    public String getWorkThread() {
        return "UdpRpcClient";
    }

    @Override
    public void asyncNotify(String method, byte[] data) {
        // Ping notifications bypass the proxy wrapping and go out under their own method name.
        if (AppUtils.startsWith(method, ".ping")) {
            super.asyncNotify(method, data);
            return;
        }

        RpcProxyRequest.Builder builder = new RpcProxyRequest.Builder();
        builder.proxymethod(method);
        builder.proxyparam(ByteString.of(data));
        builder.devinfo(ClientInfoUtil.getClientInfo());
        UserSession userSession = AppSession.getInstance().user;
        if(userSession!=null ){
            token=userSession.getToken();
            uid= userSession.getUid();
        }
        if(!TextUtils.isEmpty(token)){
            builder.token(token);
        }
        if(uid>0){
            builder.uid(uid);
        }
        byte[] reqData = builder.build().toByteArray();
        super.asyncNotify("proxy", reqData);
    }

    @Override
    public void asyncRetryCall(String method, byte[] data, int timeout, RpcCallBack callBack) {
        // Sends the data as given, because it is already a wrapped proxy request.
        super.asyncCall(method, data, timeout, callBack);
    }

    @Override
    public boolean isValidToken() {
        return true;
    }

    @Override
    public boolean isRpcProcy() {
        // Always true, so ClientTask type 3 always takes the proxy branch, with its 60000 ms idle
        // logout, for this client.
        return true;
    }

    @Override
    public void onNotify(int type, String errInfo, String loginUrl, byte[] data) {
        super.onNotify(type, errInfo, loginUrl, data);
        // A type 1 notification marks the client as logged out after the base class has handled
        // it.
        if (type == 1) {
            this.isLogined = false;
        }
    }

}
