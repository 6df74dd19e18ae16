package app.core;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.draverix.netbase.rpcservice.RpcService;

/**
 * The backend calls the screens make: each call goes to RpcService.asyncCall, which sends it as a
 * "proxy" call on the TCP access client (or UDP when that is the default). The reply comes to the
 * callback: onSuccess with the method's response bytes, or onFail with a code (RpcCallBack's
 * ERROR_SERVER, ERROR_TIMEOUT, a transport code or the proxy's nonzero ret).
 */
public final class RpcClient {
    public static final RpcClient instance = new RpcClient();

    private RpcClient() {
    }

    public void call(String method, byte[] data, int timeoutMs, RpcCallBack callback) {
        RpcService.getInstance().asyncCall(method, data, timeoutMs, callback);
    }
}
