/*
 * UDP login and connection events; unlike the access client callbacks, they carry no retry count,
 * login state or notify mode.
 */
package com.draverix.netbase.inter;

public interface IUdpAccessClientCallBack {

	public void onLogingFail(int responseCode,byte[] data);

	public void onLogining();

	public void onLossConnect();

	public void onLoginSuccess(String sessionId,
                               String message , byte[] data);

	public void onNotify(String method, byte[] data);
}
