/*
 * RPC callback that wraps another callback and reports a retry count.
 */
package com.draverix.netbase.impl.jnicallback;

public interface InnerRpcCallback extends RpcCallBack {
    RpcCallBack getRealCallBack();

    int getRetryCount();
}
