/*
 * Sends named RPC calls asynchronously and records each one in pendingRequests, keyed by its
 * sequence number and holding the function name, until it finishes. sendRequest wraps the caller's
 * listener in a callback that removes the entry and then forwards the success or failure. The call
 * goes to the primary or secondary client, chosen by ClientRegistry's flag, and falls back to
 * SocketRpcClient when that client is null. The counter and the map are shared by every request
 * made through one instance.
 */
package com.valtavo.peervpn.ssl;

import java.util.HashMap;

import app.core.AccessClientApi;
import app.core.ClientRegistry;
import app.core.Listener;
import app.core.SocketRpcCallback;
import app.core.SocketRpcClient;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;

import okio.ByteString;

import org.json.JSONException;

/**
 * 通用的RPC服务代理类
 * 提供统一的异步请求接口，支持请求生命周期管理
 */
public final class RpcServiceProxy {
    public int nextRequestId = 1;
    public final HashMap<String, String> pendingRequests = new HashMap<String, String>();

    public RpcServiceProxy() {
    }

    /**
     * 发送RPC请求
     * @param function RPC函数名
     * @param requestData 请求数据
     * @param timeout 超时时间
     * @param listener 请求回调
     */
    public final void sendRequest(final String function, byte[] requestData, int timeout, final Listener listener) {
        // The sequence is read before the increment, so the first request on a new proxy gets 1
        // and the next gets 2; its string form is the map key the callback removes.
        final int sequence = nextRequestId;
        nextRequestId++;
        pendingRequests.put(String.valueOf(sequence), function);
        final RpcCallBack callback = new RpcCallBack() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                pendingRequests.remove(String.valueOf(sequence));
                listener.onFail(errorCode, errorMessage);
            }
            @Override
            public void onSuccess(byte[] responseData) {
                pendingRequests.remove(String.valueOf(sequence));
                listener.onSuccess(responseData);
            }
        };
        ClientRegistry registry = ClientRegistry.getInstance();
        // Stays false only when the selected client is null; the other client is not tried, so the
        // socket path handles the request.
        boolean sent = false;
        // 根据配置选择主/备客户端
        if (registry.usePrimaryClient) {
            AccessClientApi client = registry.primaryClient;
            if (client != null) {
                client.asyncCall(function, requestData, timeout, callback);
                sent = true;
            }
        } else {
            AccessClientApi client = registry.secondaryClient;
            if (client != null) {
                client.asyncCall(function, requestData, timeout, callback);
                sent = true;
            }
        }
        // A JSON error from this send fails the request, which clears its entry and tells the
        // listener.
        if (!sent) try{
            // The socket path gets the proxy, the sequence and the raw listener, not the wrapped
            // callback built above.
            SocketRpcClient.send(
                    function,
                    ByteString.of(requestData),
                    new SocketRpcCallback(this, sequence, listener)
            );
        }catch (JSONException jsonException){
            jsonException.printStackTrace();
            callback.onFail(-1, jsonException.toString());
        }
    }
}
