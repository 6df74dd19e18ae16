/*
 * Holds one RPC notification's parameter bytes, server port, type, method and client session id in
 * public fields with getters; setConnuuid discards the id passed in.
 */
package com.draverix.netbase.common;

/**
 * RPC通知对象
 *
 */
public class SRpcNotifyNode implements BaseNetNode{

    //RPC的参数
    public byte[] param;
    public String serverport;
	public int ntfType;

    public String method;
    public String clientSessionUuid;
    
    public byte[] getParam() {
        return param;
    }
    public String getServerport() {
        return serverport;
    }
    public String getMethod() {
        return method;
    }
    public String getClientSessionUuid() {
        return clientSessionUuid;
    }
    public int getNtfType() {
        return ntfType;
    }
    @Override
    public void setConnuuid(String connuid) {
    }
}
