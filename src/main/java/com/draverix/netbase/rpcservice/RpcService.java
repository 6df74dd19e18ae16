/*
 * Singleton RPC entry point that binds the UDP and TCP client singletons when it is constructed.
 * It then sets up both clients from one URL, using the logged-in user's uid and token.
 */
package com.draverix.netbase.rpcservice;

import com.draverix.netbase.impl.UdpRpcClient;
import com.draverix.netbase.tcp.TcpRpcClient;

import app.core.AppSession;
import app.core.UserSession;

public class RpcService extends RpcServiceBase {

	private RpcService() {
		udpClient = UdpRpcClient.getInstance();
		tcpClient = TcpRpcClient.getInstance();
	}

	private static RpcService service = null;

	public static RpcService getInstance() {
		if (null == service) {
			synchronized (RpcService.class) {
				if (null == service) {
					service = new RpcService();
				}
			}
		}
		return service;
	}

	public void initRpc(String url, String appId, boolean useUdpDefault) {
		// Without a logged-in user, uid stays -1 and the token stays null for both clients.
		long uid = -1;
		String token = null;
		UserSession loginInfo = AppSession.getInstance().user;
		if (null != loginInfo) {
			uid = loginInfo.getUid();
			token = loginInfo.getToken();
		}

		udpClient.initWithInfo(null, url, appId, uid, token);
		url = url.replace("udp", "tcp");
		tcpClient.initWithInfo(null, url, appId, uid, token);
		// Set last; the base class's asyncCall reads this flag to choose UDP or TCP.
		this.useUdpDefault = useUdpDefault;
	}

	public boolean isUseUdpDefault() {
		return useUdpDefault;
	}
}
