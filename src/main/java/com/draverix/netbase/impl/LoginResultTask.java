/*
 * Passes a login result to the client's callback on whatever thread runs it. A zero result code
 * first registers the session's data channel and then reports success. Any other code reports
 * failure with that code and the returned data.
 */
package com.draverix.netbase.impl;

/**
 * 执行登录返回的任务
 */
public final class LoginResultTask implements Runnable {
    public final UdpAccessClient client;
    public final int resultCode;
    public final String account;
    public final String address;
    public final byte[] loginData;

    /**
     * 构造函数
     * @param client UdpAccessClient客户端
     * @param resultCode 错误码
     * @param account 登录账户
     * @param address 地址
     * @param loginData 登录返回的数据
     */
    public LoginResultTask(UdpAccessClient client, int resultCode, String account, String address, byte[] loginData) {
        this.client = client;
        this.resultCode = resultCode;
        this.account = account;
        this.address = address;
        this.loginData = loginData;
    }

    @Override
    public final void run() {
        try {
            // With no callback set, the data channel is not registered either.
            if (null == this.client.iIUdpAccessClientCallBack) {
                return;
            }

            if (this.resultCode == 0) {
                this.client.clientSessionPtr.registDataChannel();
                this.client.iIUdpAccessClientCallBack.onLoginSuccess(1, this.account, this.address, this.loginData);
            } else {
                // Any Throwable from either callback, or from registering the channel, is
                // swallowed so the running thread survives.
                this.client.iIUdpAccessClientCallBack.onLogingFail(1, this.resultCode, this.loginData);
            }
        } catch (Throwable t) {
            // 忽略回调异常
        }
    }
}
