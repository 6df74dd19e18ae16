package com.draverix.netbase.mapping;

/**
 * 每个域名对应的一台host
 *
 */
public class DomainHostEntry
{
	/**
	 * 域名服务器的IP:PORT
	 */
	public String realHost;
	/**
	 * realurl的key
	 */
	public String realUrlKey;
	/**
	 * realurl的失败次数
	 */
	public int failcount;
}
