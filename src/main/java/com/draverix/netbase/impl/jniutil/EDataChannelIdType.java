/*
 * Integer ids for data channel kinds, held as interface constants. RpcChannel is 0, and every
 * other value adds up from parts: 1 for IPRaw or 2 for Tcp, plus 16 when the name has Route, 32
 * for Btp and 64 for Fec. For example, TcpRouteBtpFec is 2 + 16 + 32 + 64 = 114.
 */
package com.draverix.netbase.impl.jniutil;

public interface EDataChannelIdType {
	public static final int EDataChannelIdType_RpcChannel = 0;
	public static final int EDataChannelIdType_IPRawChannel =1;
	public static final int EDataChannelIdType_TcpChannel = 2;

	public static final int EDataChannelIdType_IPRawRouteChannel = 17;
	public static final int EDataChannelIdType_TcpRouteChannel = 18;

	public static final int EDataChannelIdType_IPRawBtpChannel = 33;
	public static final int EDataChannelIdType_TcpBtpChannel = 34;

	public static final int EDataChannelIdType_IPRawRouteBtpChannel = 49;
	public static final int EDataChannelIdType_TcpRouteBtpChannel = 50;

	public static final int EDataChannelIdType_IPRawFecChannel = 65;
	public static final int EDataChannelIdType_TcpBtpFecChannel = 98;
	
	public static final int EDataChannelIdType_IPRawRouteFecChannel = 81;
	
	public static final int EDataChannelIdType_IPRawBtpFecChannel = 97;
	public static final int EDataChannelIdType_TcpRouteBtpFecChannel = 114;
	
	public static final int EDataChannelIdType_IPRawRouteBtpFecChannel = 113;
	
}
