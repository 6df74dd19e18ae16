/*
 * Login and connection events reported by an access client; most carry the current retry count,
 * and notifications come with a mode, method name and payload.
 */
package com.draverix.netbase.inter;

public interface IAccessClientCallBack {

	public void onLogingFail(int curRetryCount,int responseCode,byte[] data);

	public void onLossConnect(int curRetryCount);

	public void onLoginSuccess(int curRetryCount,String sessionId,
                               String message , byte[] data);

	public void onNotify(int mode, String method, byte[] data);

	void onLogining(int state);
}
