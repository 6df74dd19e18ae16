/*
 * Lazily creates one shared instance whose configuration methods all ignore their arguments, so no
 * mapping state is ever stored.
 */
package com.draverix.netbase.http;

import java.util.LinkedList;
import java.util.List;

public class HttpDNSMappingMgr {
	private static HttpDNSMappingMgr manager = null;
	
	private HttpDNSMappingMgr() {
	}

	private void configOnLaunch(String patchId) {
	}

	public static HttpDNSMappingMgr getInstance() {
		if (manager == null) {
			synchronized (HttpDNSMappingMgr.class) {
				if (manager == null) {
					manager = new HttpDNSMappingMgr();
				}
			}
		}
		return manager;
	}

	public void addDefaultDomainMapping(String domain, List<String> serverList) {
		// do nothing for this special one
	}

	/**
	 * Whatever the domain, returns a new list holding the same single host:port entry.
	 */
	public List<String> getServerMapping(String domain) {
		LinkedList<String> serverConfig = new LinkedList<String>();

		serverConfig.add("203.0.113.10:1235");
		return serverConfig;
	}

	/**
	 * Always returns null, so callers never get a replaced URL.
	 */
	public DomainReplacedURL replacedURL(String realURL) {
		
		return null;
	}

	public void setDevKey(String devKey) {
	}

	public void setMappingURL(String domain, String serverList) {
	}

	public void setUserId(long id) {
	}

	public class DomainReplacedURL {
		String realHost;
		String realUrl;
	}
	
}
