/*
 * Runs one background job for a UDP access client, or one RPC retry, and the job is chosen by the
 * integer type given at construction. Types 0 to 7 cast the target to UdpAccessClient and read or
 * change its shared login, token and health-check fields. Any other type casts the target to
 * RpcCallBackInner and resends its call. Types 0, 1 and 2 never return once they start looping, so
 * each one needs a thread of its own. Type 3 does one health-check pass and then reposts itself
 * through postHealthCheck.
 */
package com.draverix.netbase.impl;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import com.draverix.netbase.impl.DeferRpcObject;

/**
 * 包装客户端任务
 */
public final class ClientTask implements Runnable {
    /**
     * Selects the branch in run; RpcCallBackInner builds its tasks with 8, which falls through to
     * the default retry branch.
     */
    public final int taskType;

    /**
     * Must match the type: a UdpAccessClient for 0 to 7 and an RpcCallBackInner otherwise, or the
     * cast in run throws ClassCastException.
     */
    public final Object target;

    /**
     * 构造函数
     * @param target 任务目标，客户端或重试回调
     * @param taskType 任务类型
     */
    public ClientTask(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    /**
     * 执行任务
     */
    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                // UDP的推送处理
                UdpAccessClient theUdp = (UdpAccessClient)this.target;
                // Endless loop: a Throwable from one notify pass is swallowed and the next pass
                // starts at once, with no delay.
                for (;;) {
                    try {
                        theUdp.rpcNotifyCallbackLoop();
                    } catch (Throwable t) {
                        // 忽略异常，继续循环
                    }
                }
            // Checks for RPC callback timeouts about every 500 ms; an interrupt only prints a
            // stack trace and the loop keeps going.
            case 1:
                // UDP回调超时定时处理
                UdpAccessClient theUdp2 = (UdpAccessClient)this.target;
                for (;;) {
                    try {
                        theUdp2.doCheckRpcCallbackTimeoutLoopTask();
                    } catch (Exception e) {
                        // 忽略异常，继续循环
                    }

                    try {
                        Thread.sleep(500l);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            // Expires deferred RPCs about once a second, for as long as the process runs.
            case 2:
                // RPC延迟调用处理
                UdpAccessClient client = (UdpAccessClient)this.target;
                // When the client has no deferred list, the task ends here instead of looping.
                if (null == client.deferRpcMap) {
                    return;
                }

                for (;;) {
                    synchronized (client) {
                        // Expired entries are collected first and removed after the index scan, so
                        // the list is not shrunk while i walks it; the scan runs while holding the
                        // client's monitor.
                        List<DeferRpcObject> deferRpc = new ArrayList<>();
                        for (int i = 0; i < client.deferRpcMap.size(); ++i) {
                            DeferRpcObject rpc = client.deferRpcMap.get(i);
                            if (!rpc.isValid()) {
                                deferRpc.add(rpc);

                                if (null != rpc.getCallBack()) {
                                    try {
                                        // Each expired call reports error -100 with "timeout", and
                                        // a throwing callback does not stop the scan.
                                        rpc.getCallBack().onFail(-100, "timeout");
                                    } catch(Throwable t) {
                                        // 忽略回调异常
                                    }
                                }
                            }
                        }

                        client.deferRpcMap.removeAll(deferRpc);
                    }

                    try {
                        Thread.sleep(1000l);
                    } catch (InterruptedException e) {
                        // 忽略中断，继续循环
                    }
                }
            // Does one health-check pass and then reposts itself through postHealthCheck, so the
            // loop only ends through stopHealthCheckLoop or when nothing is posted.
            case 3:
                // UDP健康度定时调用处理
                UdpAccessClient theClient = (UdpAccessClient)this.target;
                if (theClient.isRpcProcy()) {
                    if (theClient.isLogined) {
                        // A zero time means no RPC has been recorded, so the idle clock starts
                        // now.
                        if (theClient.lastRpcCallTime == 0) {
                            theClient.lastRpcCallTime = SystemClock.elapsedRealtime();
                        }

                        // In proxy mode, 60000 ms or more with no RPC ends the session: isLogined
                        // is cleared and the loop stops, for example when the last call was at
                        // 10000 and now is 70000.
                        if (SystemClock.elapsedRealtime() - theClient.lastRpcCallTime >= 60000l) {
                            theClient.isLogined = false;
                            theClient.stopHealthCheckLoop();
                        } else {
                            // Sends a health check at most once per healthCheckPeriod;
                            // NetworkReceiver sets that period to 285000 ms when the network comes
                            // back.
                            if (SystemClock.elapsedRealtime() - theClient.lastHealthCheckTime > theClient.healthCheckPeriod) {
                                theClient.lastHealthCheckTime = SystemClock.elapsedRealtime();
                                theClient.sendHealthCheck();
                            }

                            theClient.postHealthCheck();
                        }
                    } else {
                        theClient.stopHealthCheckLoop();
                    }
                } else {
                    if (theClient.isLogined) {
                        if (SystemClock.elapsedRealtime() - theClient.lastHealthCheckTime > theClient.healthCheckPeriod) {
                            theClient.lastHealthCheckTime = SystemClock.elapsedRealtime();
                            theClient.sendHealthCheck();
                        }

                        theClient.postHealthCheck();
                    } else if (theClient.uid != 0 && theClient.isValidToken()) {
                        // When logged out but still holding a uid and a valid token, the client
                        // logs in again.
                        theClient.loginInner(true);
                    }
                }

                break;
            case 4:
                // UDP处理登录
                UdpAccessClient udp = (UdpAccessClient)this.target;
                udp.isRpcProcy();
                // Calls startLoginLoop again 100 ms after any Throwable, until it returns
                // normally.
                for (;;) {
                    try {
                        udp.startLoginLoop();
                        // Clears the flag only after a normal return, so the client can start
                        // another login thread.
                        udp.loginThread = false;
                        return;
                    } catch (Throwable t) {
                        try {
                            Thread.sleep(100l);
                            continue;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            continue;
                        }
                    }
                }
            // Logout: stops health checks, drops the token, the login response and the address,
            // then logs out the native session, ignoring any error it throws.
            case 5:
                // 登出并重置状态
                UdpAccessClient theClient2 = (UdpAccessClient)this.target;
                theClient2.stopHealthCheckLoop();
                theClient2.bRun = false;
                theClient2.token = null;
                theClient2.loginRspData = null;
                theClient2.isLogined = false;
                theClient2.loginThread = false;
                theClient2.currentLoginedIp = null;
                if (theClient2.clientSessionPtr != null) {
                    try {
                        theClient2.clientSessionPtr.logout();
                    } catch (Throwable ignore) {
                    }
                }
                break;
            // Same reset as logout, except loginThread is left unchanged and a ".logout" RPC is
            // sent with a 3000 ms timeout before the session logs out.
            case 6:
                // 客户端停止服务
                UdpAccessClient theClient3 = (UdpAccessClient)this.target;
                theClient3.stopHealthCheckLoop();
                theClient3.bRun = false;
                theClient3.token = null;
                theClient3.loginRspData = null;
                theClient3.isLogined = false;
                theClient3.currentLoginedIp = null;
                if (theClient3.clientSessionPtr != null) {
                    try {
                        theClient3.clientSessionPtr.notifyRpc(
                                ((UdpAccessClient)this.target).getSeqId(), ".logout", "logout".getBytes(), 3000);// 使用udp发送.logout的Rpc
                        theClient3.clientSessionPtr.logout();  // 退出
                    } catch (Throwable ignore) {
                    }
                }
                break;
            case 7:
                // UDP登录检测
                ((UdpAccessClient)this.target).checkNeedRelogin();
                break;
            // Every type not listed above, including 8, is treated as a retry.
            default:
                ((RpcCallBackInner)this.target).realRetry();
                break;
        }
    }
}
