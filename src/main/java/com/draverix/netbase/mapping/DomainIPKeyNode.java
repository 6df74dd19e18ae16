/*
 * Pairs a domain server IP key with its failure count.
 */
package com.draverix.netbase.mapping;

public class DomainIPKeyNode {

	/**
	 * 存放域名服务器的IP
	 */
	public String urlIPKey;
	/**
	 * realurl失败次数
	 */
	public int failcount;

}
