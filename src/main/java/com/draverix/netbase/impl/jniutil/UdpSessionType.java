/*
 * Kinds of UDP session (access, RPC, port mapping, temporary), each with a fixed int code from 0
 * to 3 returned by getValue.
 */
package com.draverix.netbase.impl.jniutil;

public enum UdpSessionType {
	
	/**
	 * Access会话
	 */
	EUdpSessionType_Access(0),

	/**
	 * RPC会话
	 */
	EUdpSessionType_Rpc(1),

	/**
	 * 端口映射专用会话
	 */
	EUdpSessionType_Mapping(2),

	/**
	 * 创建临时会话
	 */
	EUdpSessionType_Tmp(3);

	private final int value;

	private UdpSessionType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
	
}
