/*
 * UDP counterpart of the access client contract, with the same login, RPC, notify, health-check
 * and data-channel operations. initWithInfo also takes an isTestServer flag, data channels are
 * UdpDataChannel, and there is no retrying or prioritised asyncCall.
 */
package com.draverix.netbase.inter;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.draverix.netbase.impl.jnicallback.UdpDataChannel;

import java.util.List;

public interface IUdpAccessClient {
	
	public void initWithInfo(IUdpAccessClientCallBack callBack, String serverUrl,String appId,long uid,String token,boolean isTestServer);
	
	public void switchServers(List<String> serverList);

	public void manualLogout();

	public boolean checkIp();
	
	public void clearLastLoginServerCache();
	
	public void asyncCall(String method,byte[] data,int timeoutMs,RpcCallBack callback);

	public void asyncNotify(String method,byte[] data);
	
	public void logout();
	
	public void asyncStartLogin();
	
	public void sendHealthCheck();

	public void changeHealthCheckPeriod(int intervalSec);
	
	public void sendChannelNetPacket(int datachannelId, byte[] data);
	
	public void registDataChannel(UdpDataChannel channel);
	
	public void updateToken(String token);
	
	public int getFd();
	
	public int getSessionType();
}
