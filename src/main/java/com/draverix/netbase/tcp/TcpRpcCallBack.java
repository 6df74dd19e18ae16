/*
 * Receives each RPC outcome by sequence number: error details or reply body.
 */
package com.draverix.netbase.tcp;

public interface TcpRpcCallBack {

	public void onFail( int seq ,int errorcode, String errMsg );
	public void onSuccess( int seq,int cmdtype, byte [] body );
}
