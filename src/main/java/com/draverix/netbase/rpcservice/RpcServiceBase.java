/*
 * Forwards RPC requests to one of two access clients, tcpClient or udpClient, which must be
 * assigned before use, as RpcService does in its constructor. Each forwarding method does nothing
 * when its client is null, so a call made before setup is dropped and its callback is never
 * invoked. asyncCall picks the transport from useUdpDefault, while asyncNotify sends only over
 * UDP.
 */
package com.draverix.netbase.rpcservice;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.draverix.netbase.inter.IAccessClient;

import app.core.AppSession;
import app.core.UserSession;

public class RpcServiceBase {
	private static final String TAG = "RpcServiceBase";
	public IAccessClient tcpClient;
	public IAccessClient udpClient;
	public static final int RETRY_TYPE_DEFAULT = 0;
	public static final int RETRY_TYPE_TCP = 1;
	public static final int RETRY_TYPE_UDP = 2;
	public static final int RETRY_COUNT = 3;
	public boolean useUdpDefault = false;

	public RpcServiceBase() {

	}

	public void asyncCallTcp(String method, byte[] data, int timeoutMs, RpcCallBack callback) {
		if (null != tcpClient) {
			tcpClient.asyncCall(method, data, timeoutMs, callback);
		}
	}

	public void asyncCallUdp(String method, byte[] data, int timeoutMs, RpcCallBack callback) {
		if (null != udpClient) {

			udpClient.asyncCall(method, data, timeoutMs, callback);
		}

	}

	/**
	 * retryCount and interval are passed by position, so the client receives them as priority and
	 * retryTimeout.
	 */
	public void asyncCallTcp(String method, byte[] data, int timeoutMs, RpcCallBack callback, int retryCount, int interval) {
		if (null != tcpClient) {
			tcpClient.asyncCall(method, data, timeoutMs, callback, retryCount, interval);
		}
	}

	public void asyncCallUdp(String method, byte[] data, int timeoutMs, RpcCallBack callback, int retryCount, int interval) {
		if (null != udpClient) {
			udpClient.asyncCall(method, data, timeoutMs, callback, retryCount, interval);
		}
	}

	public void asyncCall(String method, byte[] data, int timeoutMs, RpcCallBack callback) {

		// useUdpDefault starts false, so calls go over TCP until initRpc or a caller sets the
		// flag.
		if (useUdpDefault) {
			asyncCallUdp(method, data, timeoutMs, callback);
		} else {
			asyncCallTcp(method, data, timeoutMs, callback);
		}
	}

	/**
	 * Fixed true here; a subclass can override it.
	 */
	public boolean isProxy() {
		return true;
	}

	public void asyncNotify(String method, byte[] data) {

		if (null != udpClient) {
			udpClient.asyncNotify(method, data);
		}
	}

	/**
	 * initRpc checks this before setting up tcpClient; because it is fixed true here, both clients
	 * are initialised unless a subclass overrides it.
	 */
	public boolean useTcp() {
		return true;
	}

	public void asyncRetryCallTcp(String method, byte[] data, int timeoutMs, RpcCallBack callback) {
		if (null != tcpClient) {
			tcpClient.asyncRetryCall(method, data, timeoutMs, callback);
		}
	}

	public void asyncRetryCallUdp(String method, byte[] data, int timeoutMs, RpcCallBack callback) {
		if (null != udpClient) {
			udpClient.asyncRetryCall(method, data, timeoutMs, callback);
		}

	}

	/**
	 * Unlike RpcService's overload, this passes the same URL to both clients and leaves
	 * useUdpDefault unchanged. Both clients must already be assigned, since neither is
	 * null-checked here.
	 */
	public void initRpc(String url, String appId) {
		long uid = -1;
		String token = null;
		UserSession loginInfo = AppSession.getInstance().user;
		if (null != loginInfo) {
			uid = loginInfo.getUid();
			token = loginInfo.getToken();
		}

		udpClient.initWithInfo(null, url, appId, uid, token);

		if (useTcp()) {
			tcpClient.initWithInfo(null, url, appId, uid, token);
		}
	}

}
