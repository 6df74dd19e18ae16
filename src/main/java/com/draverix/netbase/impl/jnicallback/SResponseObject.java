/*
 * Plain holder for one RPC reply: a result code, the call's sequence number and the reply bytes.
 */
package com.draverix.netbase.impl.jnicallback;

public class SResponseObject {
	public int ret;
	public long rpcSeq;
	public byte[] rspData;
	public int getRet() {
		return ret;
	}
	public long getRpcSeq() {
		return rpcSeq;
	}
	public byte[] getRspData() {
		return rspData;
	}
}
