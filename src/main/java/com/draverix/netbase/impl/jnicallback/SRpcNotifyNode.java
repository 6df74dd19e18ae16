/*
 * Plain holder for one incoming notification: the client session id, server port, method name, a
 * numeric notify type and a raw byte payload, each with a getter.
 */
package com.draverix.netbase.impl.jnicallback;

public class SRpcNotifyNode {
	/**
	 * client session uuid
	 */
	public String clientSessionUuid;

	/**
	 * server port
	 */
	public String serverport;

	/**
	 * notify method
	 */
	public String method;

	/**
	 * notifytype
	 */
	public int ntfType;
	
	/**
	 * param
	 */
	public byte[] param; 

	public String getClientSessionUuid() {
		return clientSessionUuid;
	}

	public String getMethod() {
		return method;
	}

	public int getNtfType() {
		return ntfType;
	}

	public byte[] getParam() {
		return param;
	}
	
	public String getServerport() {
		return serverport;
	}
	
	
	
}
