/*
 * Sends each remote call down two paths at once, RpcClient and the certificate store, and reports
 * to the caller's callback just once. A shared map holds each unanswered request under its id.
 * Every success or failure handler first tries to remove that id, and only the handler that
 * removes it forwards the result, so the later answer is dropped.
 */
package com.draverix.ssl;

import callback.RequestCallback;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;

import java.util.HashMap;

import okio.ByteString;

import org.json.JSONException;

import rpc.RpcClient;

/**
 * 远程方法调用
 */
public class RpcServiceProxy {
    private int requestCounter = 1;
    /**
     * Keys are request ids written as decimal strings; the stored method name is only ever tested
     * for being non-null, so it acts as a marker that the request is still open.
     */
    private HashMap<String, Object> pendingRequests = new HashMap<String, Object>();

    private RpcServiceProxy() {
    }

    public static RpcServiceProxy getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        public static final RpcServiceProxy instance = new RpcServiceProxy();
    }

    public void sendRequest(final String method, final byte[] content, final int contentType, final RequestCallback requestCallback) {
        // Ids start at 1 and rise by one per call on the single shared instance, so the third call
        // gets id 3.
        final int nextReqId = requestCounter++;

        pendingRequests.put(String.valueOf(nextReqId), method);

        RpcCallBack callBack;
        callBack = new RpcCallBack() {
            @Override
            public void onFail(int errorCode, String msg) {
                if (completeRequest(nextReqId)) {
                    requestCallback.onFail(msg, errorCode);
                }
            }

            @Override
            public void onSuccess(byte[] msg) {
                if (completeRequest(nextReqId)) {
                    requestCallback.onSuccess(msg);
                }
            }
        };

        RpcClient.getInstance().sendRequest(method, content, contentType, callBack);

        // The same request is also passed to the certificate store; whichever path answers first reports to the caller's callback
        try {
            CertificateStore.getInstance().sendRequest(method, ByteString.of(content), new RequestCallback() {
                @Override
                public void onFail(String msg, int errorCode) {
                    if (completeRequest(nextReqId)) {
                        requestCallback.onFail(msg, errorCode);
                    }
                }

                @Override
                public void onSuccess(byte[] msg) {
                    if (completeRequest(nextReqId)) {
                        requestCallback.onSuccess(msg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for the first handler to ask about an id, because removing an absent key
     * yields null; e.g. if RpcClient succeeds first for id 3, the certificate store's later reply
     * for 3 finds nothing and is ignored.
     */
    private boolean completeRequest(int reqId) {
        synchronized (pendingRequests) {
            return pendingRequests.remove(String.valueOf(reqId)) != null;
        }
    }
}
