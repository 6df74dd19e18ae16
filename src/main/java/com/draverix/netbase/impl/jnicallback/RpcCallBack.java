/*
 * RPC result callback; failure codes include the timeout (-100) and server (-200) constants.
 */
package com.draverix.netbase.impl.jnicallback;

public interface RpcCallBack {

    public final static int ERROR_SERVER = -200;
    public final static int ERROR_TIMEOUT = -100;

    public void onSuccess(byte[] data);

    public void onFail(int erroCode, String erroMsg);
}
