package com.draverix.netbase.http;

import android.text.TextUtils;

import com.draverix.android.log.MyLog;

public class DomainUtil {

	private static final String TAG = DomainUtil.class.getSimpleName();
	
	
	
	//returns the source when null or empty
	public static String getDomainHost(String url) {
		String tmp = url;
		if (TextUtils.isEmpty(tmp)) return tmp;
		
		int ind = tmp.indexOf("://");
		if (ind != -1) {
			tmp = tmp.substring(ind + 3);
		}
		
		// getIndex takes the earlier of '/' and ':', so "host:80/path" stops at ':' and returns
		// "host".
		ind = getIndex(tmp);
		
		if (ind != -1) {
			return   tmp.substring(0, ind);
		}
		else {
			return tmp;
		}
	}

	//returns the source when null or empty
	public static String getDomainKey(String url) {
		String tmp = url;
		if (TextUtils.isEmpty(tmp)) return tmp;
		
		//get the header
		int ind = tmp.indexOf("://");
		
		//remove the header
		//https://www.baidu.com:90/hello.htm -> www.baidu.com:90/hello.htm
		if (ind != -1) {
			tmp = tmp.substring(ind + 3);
		}
		
		//get actual host part
		int hostEnd = getIndex(tmp);
		if (hostEnd != -1) {
			return url.substring(0, (ind != -1 ? ind + 3 : 0) + hostEnd);
		}
		
		return url;
	}
	
	public static String getScheme(String url) {
		// Returns "" when the url has no "://".
		if (TextUtils.isEmpty(url)) return "";
		
		String scheme = "";
		int ind = url.indexOf("://");
		
		if (ind != -1) {
			scheme = url.substring(0, ind);
		}
		
		return scheme;
	}
	
	//the default port is 443
	public static int getDomainPort(String url) {
		if (TextUtils.isEmpty(url)) return 443;
		
		int v = 443;
		String sv = "";
		// Takes the text after the last ':' up to the next '/'; if it doesn't parse as a number
		// the error is logged and 443 is returned.
		int ind = url.lastIndexOf(":");
		if (ind != -1) {
			sv = url.substring(ind + 1, url.length());
			int end = sv.indexOf("/");
			if (end != -1) {
				sv = sv.substring(0, end);
			}
			try {
				v = Integer.parseInt(sv);
			}
			catch (Exception e) {
				MyLog.e(TAG, e);
			}
		}
		
		return v;
	}
	
	/**
	 * Index of the first '/' or ':', or -1 if neither is present
	 * @param tmp
	 * @return
	 */
	private static int getIndex(String tmp) {
		int vret = -1;
		
		int ind = tmp.indexOf("/");
		int ind2 = tmp.indexOf(":");
		if (ind<0) {
			vret = ind2;
		}
		else if (ind2<0) {
			vret = ind;
		}
		else {
			vret = Math.min(ind, ind2);
		}
		
		return vret;
	}
}
