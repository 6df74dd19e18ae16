/*
 * Holds one queued RPC call (method, parameters, callback and timeout) and measures its remaining
 * time from the moment it was built, using the monotonic SystemClock.elapsedRealtime clock.
 */
package com.draverix.netbase.impl;

import android.os.SystemClock;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;

public class DeferRpcObject {

	/**
	 * 添加到队列中的时间, 时间开始计时
	 */
	private long addTime;

	/**
	 * 真正发送的时间,真实发送的时候要计时
	 */
	private long realsendms;

	private String method;
	private byte[] param;
	private RpcCallBack callBack;
	private int timeout;
	

	public DeferRpcObject(String method, byte[] param, RpcCallBack callBack, int timeout)
	{
		this.method = method;
		this.param = param;
		this.callBack = callBack;
		this.timeout = timeout;
		this.addTime = SystemClock.elapsedRealtime();
	}	
	
	
	public RpcCallBack getCallBack() 
	{
		return callBack;
	}


	/**
	 * Timeout minus time spent queued, e.g. 8000 with 3000 elapsed gives 5000; goes negative once
	 * expired.
	 */
	public int getLeftTimeout()
	{
		long currentTime = SystemClock.elapsedRealtime();
		long realSpent = currentTime - addTime;
		return timeout - (int)realSpent;
	}

	public String getMethod() {
		return method;
	}


	public byte[] getParam() {
		return param;
	}


	public long getRealsendms() {
		return realsendms;
	}


	public int getTimeout() {
		return timeout;
	}

	/**
	 * True while the time since construction is strictly below the timeout; a timeout of 0 or less
	 * is never valid.
	 */
	public boolean isValid()
	{
		long curTime = SystemClock.elapsedRealtime();
		long realSend = curTime - addTime;
		if (realSend < timeout)
		{
			return true;
		}
		
		return false;
	}

	public void setRealsendms(long realsendms) {
		this.realsendms = realsendms;
	}
	
	
	
}
