/*
 * Plain holder pairing a data channel id with the bytes carried on it.
 */
package com.draverix.netbase.impl.jnicallback;

public class SUdpLoginChannelDataNode {
	public int channelId;
	public byte[] data;
	public int getChannelId() {
		return channelId;
	}
	public byte[] getData() {
		return data;
	}
	
	
}
