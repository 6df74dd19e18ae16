/*
 * Abstract RPC callback that stamps the ServerTimeHelper time at construction and logs an RPC_COST
 * event with the method, return code and elapsed cost when a result is reported. onSuccess(byte[])
 * stays abstract for subclasses, and onSuccess(int) is a separate overload that only logs.
 */
package com.draverix.netbase.impl.jnicallback;

import java.util.HashMap;

import app.core.RpcLogger;
import app.core.ServerTimeHelper;

public abstract class RpcCallBackBase implements RpcCallBack {

    private String method;
    private long createTime;

    public RpcCallBackBase(String method) {
        this.method = method;
        this.createTime = ServerTimeHelper.getInstance().now();
    }

    @Override
    public void onFail(int erroCode, String erroMsg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ret", "" + erroCode);
        params.put("method", method);
        // Cost is the current time minus createTime on the same clock, e.g. created at 1000 and
        // failing at 1250 gives cost 250.
        params.put("cost", "" + (ServerTimeHelper.getInstance().now() - this.createTime));
        RpcLogger.logEvent("RPC_COST", params);
    }

    public void onSuccess(int erroCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", method);
        params.put("ret", "" + erroCode);
        params.put("cost", "" + (ServerTimeHelper.getInstance().now() - this.createTime));
        RpcLogger.logEvent("RPC_COST", params);
    }
}
