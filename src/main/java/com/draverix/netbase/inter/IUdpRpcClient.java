/*
 * Minimal UDP RPC client contract: it is set up with only a server URL and app id, with no uid or
 * token, then issues asynchronous calls.
 */
package com.draverix.netbase.inter;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;

import java.util.List;

public interface IUdpRpcClient {
	
	public void initWithInfo(String serverUrl,String appId);
	
	public void switchServers(List<String> serverList);

	public void clearLastLoginServerCache();
	
	public void asyncCall(String method,byte[] data,int timeoutMs,RpcCallBack callback);

}
