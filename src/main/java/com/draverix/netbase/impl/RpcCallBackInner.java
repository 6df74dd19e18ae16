/*
 * Wraps a caller's RPC callback, unwraps proxy responses and retries failed calls. A failure, or a
 * nonzero proxy return code, uses one retry from the budget. The retry is posted 500 ms later on a
 * shared work handler as a ClientTask. That task calls realRetry, which picks the TCP or UDP
 * client from RpcService and sends the same method and bytes again, with this object as the
 * callback. Because of that, retryCount builds up across all the attempts. The caller's callback
 * sees only the final success or the failure that remains once the budget is used up.
 */
package com.draverix.netbase.impl;

import android.os.Handler;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.draverix.proto.RpcProxyResponse;
import com.squareup.wire.Wire;

import com.draverix.netbase.inter.IAccessClient;
import com.draverix.netbase.rpcservice.RpcService;
import com.draverix.netbase.util.WorkHandlerManager;

public class RpcCallBackInner implements RpcCallBack{
    private static final String TAG = RpcCallBackInner.class.getSimpleName();
    protected RpcCallBack callBack;
    protected String method;
    protected byte[] data;
    protected int timeout;
    protected boolean isUdp;
    protected int retryType;
    /**
     * Counts the retries already scheduled; doRetry increases it before realRetry runs, so
     * realRetry sees a value of 1 or more.
     */
    protected int retryCount = 0;
    protected int retryLimit;

    // 重试任务
    private Runnable retryRunnable = new ClientTask(this, 8);

    /**
     * 构造函数
     * @param callBack 原始回调
     * @param method 调用的method
     * @param data 数据
     * @param timeout 超时时间
     * @param isUdp 是否是udp对象
     * @param retryType 重试类型
     * @param retryLimit 最大重试次数
     */
    public RpcCallBackInner(RpcCallBack callBack, String method, byte[] data, int timeout, boolean isUdp, int retryType, int retryLimit) {
        this.callBack = callBack;
        this.timeout = timeout;
        this.method = method;
        this.data = data;

        this.isUdp = isUdp;
        this.retryType = retryType;
        this.retryLimit = retryLimit;
    }

    /**
     * 执行重试逻辑
     */
    private boolean doRetry() {
        // With retryLimit 3, the first three failures schedule retries with counts 1, 2 and 3, and
        // the fourth failure reaches the caller.
        if (this.retryCount < this.retryLimit) {
            this.retryCount++;
            this.retry();
            return true;
        }

        return false;
    }

    /**
     * 错误回调
     * @param errCode 错误码
     * @param errInfo 错误信息
     */
    @Override
    public void onFail(int errCode, String errInfo) {
        if (doRetry()) {
            return;
        }

        if (null != this.callBack) {
            this.callBack.onFail(errCode, errInfo);
        }
    }

    /**
     * 成功回调
     * @param out 返回数据
     */
    @Override
    public void onSuccess(byte[] out) {
        if (null != this.callBack) {
            try {
                Wire wire = new Wire();
                RpcProxyResponse rsp = wire.parseFrom(out, RpcProxyResponse.class);
                // A zero return passes only the inner rspdata bytes on, so the caller never sees
                // the proxy envelope.
                if (rsp.ret.intValue() == 0) {
                    this.callBack.onSuccess(rsp.rspdata.toByteArray());
                } else {
                    if (doRetry()) {
                        return;
                    }

                    this.callBack.onFail(rsp.ret, "");
                }
            } catch (Exception e) {
                // Reports -200 for a parse error, and also for any Exception thrown from the
                // caller's own onSuccess or onFail, because those run inside this try.
                this.callBack.onFail(-200, e.toString());
            }
        }
    }

    public void realRetry() {
        // Type 1 always uses TCP and type 2 always uses UDP; a missing client drops the retry
        // without telling the caller.
        if (this.retryType == 1) {
            IAccessClient client = RpcService.getInstance().tcpClient;
            if (client != null) {
                client.asyncRetryCall(this.method, this.data, this.timeout, this);
            }
        } else if (this.retryType == 2) {
            IAccessClient client = RpcService.getInstance().udpClient;
            if (client != null) {
                client.asyncRetryCall(this.method, this.data, this.timeout, this);
            }
        } else if (this.retryType == 0) {
            // Type 0 retries on the default transport first and then switches: with useUdpDefault
            // set, count 1 goes over UDP and counts 2 and 3 go over TCP.
            if (RpcService.getInstance().useUdpDefault) {
                if (this.retryCount < 2) {
                    IAccessClient client = RpcService.getInstance().udpClient;
                    if (client != null) {
                        client.asyncRetryCall(this.method, this.data, this.timeout, this);
                    }
                } else {
                    IAccessClient client = RpcService.getInstance().tcpClient;
                    if (client != null) {
                        client.asyncRetryCall(this.method, this.data, this.timeout, this);
                    }
                }
            } else {
                if (this.retryCount < 2) {
                    IAccessClient client = RpcService.getInstance().tcpClient;
                    if (client != null) {
                        client.asyncRetryCall(this.method, this.data, this.timeout, this);
                    }
                } else {
                    IAccessClient client = RpcService.getInstance().udpClient;
                    if (client != null) {
                        client.asyncRetryCall(this.method, this.data, this.timeout, this);
                    }
                }
            }
        }
    }

    public void retry() {
        // Removing the pending task first means at most one retry waits per instance, and each
        // call restarts the 500 ms delay.
        Handler handler = WorkHandlerManager.getInstance().getWorkHandler(TAG);
        handler.removeCallbacks(this.retryRunnable);
        handler.postDelayed(this.retryRunnable, 500);
    }
}
