/*
 * Contract for a client that logs in to an access server with an app id, uid and token, then
 * carries RPC calls, one-way notifies, health checks and raw packets on registered data channels.
 * Login and connection events go to the callback given to initWithInfo, and replies go to each
 * call's RpcCallBack.
 */
package com.draverix.netbase.inter;

import com.draverix.netbase.impl.jnicallback.DataChannel;
import com.draverix.netbase.impl.jnicallback.RpcCallBack;

import java.util.List;

public interface IAccessClient {
	
	public void initWithInfo(IAccessClientCallBack callBack, String serverUrl,String appId,long uid,String token);
	
	public void switchServers(List<String> serverList);

	public void manualLogout();

	public boolean checkIp();
	
	public void updateToken(String token);
	
	public void clearLastLoginServerCache();
	
	public void asyncRetryCall(final String method,final byte[] data,int timeoutMs,RpcCallBack callback);
	
	public void asyncCall(String method,byte[] data,int timeoutMs,RpcCallBack callback);

	public void asyncNotify(String method,byte[] data);
	
	/**
	 * RpcServiceBase passes its retryCount and interval into the priority and retryTimeout slots
	 * of this overload.
	 */
	public void asyncCall(String method,byte[] data,int timeoutMs,RpcCallBack callback,int priority,int retryTimeout);
	
	public void logout();
	
	public void asyncStartLogin();
	
	public void sendHealthCheck();

	public void changeHealthCheckPeriod(int intervalSec);
	
	public void sendChannelNetPacket(int datachannelId, byte[] data);
	
	public void registDataChannel(DataChannel channel);
	
	public int getFd();
	
	public int getSessionType();
}
