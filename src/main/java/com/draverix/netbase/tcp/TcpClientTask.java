/*
 * Runnable whose taskType selects one job on a shared TcpAccessClient. Types 0 and 1 are endless
 * watchdog loops. Type 0 polls RPC callback timeouts, and type 1 expires deferred RPCs. Type 2 is
 * one health-check tick. Type 3 retries login until it succeeds. Types 4 and 5 clear the login
 * state, and type 5 also sends a logout message. Any other value runs a relogin check.
 */
package com.draverix.netbase.tcp;

import android.os.SystemClock;

import com.draverix.netbase.impl.DeferRpcObject;
import com.draverix.netbase.impl.jnicallback.RpcCallBack;

import java.util.ArrayList;

import app.core.ClientSession;

public final class TcpClientTask implements Runnable {
    public final TcpAccessClient client;
    public final int taskType;

    public TcpClientTask(TcpAccessClient client, int taskType) {
        this.taskType = taskType;
        this.client = client;
    }

    @Override
    public final void run() {
        TcpAccessClient procXwrte;

        switch (taskType) {
            // Never returns. Exceptions and interrupts are logged or printed, and the loop goes on
            // every 500 ms.
            case 0 -> {

                procXwrte = client;
                while (true) {
                    try {
                        procXwrte.doCheckRpcCallbackTimeoutLoopTask();
                    } catch (Exception e) {
                        String tag = procXwrte.TAG;
                    }
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            case 1 -> {
                // Without a deferred list there is nothing to watch, so the loop is not started.
                if (client.deferRpcMap == null) {
                    return;
                }
                while (true) {
                    // Locking on the client keeps other code that syncs on the client from
                    // changing the list while it is scanned.
                    synchronized (client) {
                        ArrayList<DeferRpcObject> expireRpcs = new ArrayList<>();
                        for (int i = 0; i < client.deferRpcMap.size(); i++) {
                            DeferRpcObject rpc = client.deferRpcMap.get(i);
                            if (!rpc.isValid()) {
                                RpcCallBack callBack = rpc.getCallBack();
                                if (callBack != null) {
                                    try {
                                        // Each expired RPC fails with code -100 and "timeout"
                                        // before it is removed. A throwing callback does not stop
                                        // the scan.
                                        callBack.onFail(-100, "timeout");
                                    } catch (Throwable e) {
                                        String tag = client.TAG;
                                    }
                                }
                                expireRpcs.add(rpc);
                            }
                        }
                        // Removal happens after the index loop, because removing inside it would
                        // shift later elements and skip some of them.
                        client.deferRpcMap.removeAll(expireRpcs);
                    }
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        String tag = client.TAG;
                    }
                }
            }
            case 2 -> {
                TcpAccessClient tcpClient = client;
                if (tcpClient.isRpcProcy()) {
                    if (tcpClient.isLogined) {
                        // The first tick after login starts the idle clock.
                        if (tcpClient.lastRpcCallTime == 0) {
                            tcpClient.lastRpcCallTime = SystemClock.elapsedRealtime();
                        }
                        // After 60000 ms with no RPC call, the proxy client logs itself out and
                        // ends the tick loop instead of rescheduling.
                        if (SystemClock.elapsedRealtime() - tcpClient.lastRpcCallTime >= 60000) {
                            tcpClient.isLogined = false;
                            tcpClient.stopHealthCheckLoop();
                            return;
                        }
                        // A check is sent only once the period has fully passed. For example, with
                        // a period of 60000, a last check at 1000 and now at 62000, the gap is
                        // 61000, so a check goes out and the stamp becomes 62000.
                        if (SystemClock.elapsedRealtime() - tcpClient.lastHealthCheckTime > tcpClient.healthCheckPeriod) {
                            tcpClient.lastHealthCheckTime = SystemClock.elapsedRealtime();
                            tcpClient.sendHealthCheck();
                        }
                        // Schedules the next tick, keeping the loop alive while logged in.
                        tcpClient.postHealthCheck();
                    } else {
                        tcpClient.stopHealthCheckLoop();
                    }
                } else if (tcpClient.isLogined) {
                    if (SystemClock.elapsedRealtime() - tcpClient.lastHealthCheckTime > tcpClient.healthCheckPeriod) {
                        tcpClient.lastHealthCheckTime = SystemClock.elapsedRealtime();
                        tcpClient.sendHealthCheck();
                    }
                    tcpClient.postHealthCheck();
                } else if (tcpClient.uid != 0 && tcpClient.isValidToken()) {
                    tcpClient.loginInner(true);
                }
            }
            case 3 -> {
                TcpAccessClient tcpClient = client;
                String tag = tcpClient.TAG;
                tcpClient.isRpcProcy();

                // retries the login loop until it completes
                while (true) {
                    try {
                        try {
                            // Only a normal return ends the loop and clears loginThread. A throw
                            // waits 100 ms and tries again.
                            tcpClient.startLoginLoop();
                            tcpClient.loginThread = false;
                            return;
                        } catch (Throwable th) {
                            Thread.sleep(100L);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            case 4 -> {
                // Resets the session state so later ticks see the client as logged out and stop.
                TcpAccessClient tcpClient = client;
                tcpClient.stopHealthCheckLoop();
                tcpClient.bRun = false;
                tcpClient.token = null;
                tcpClient.loginRspData = null;
                tcpClient.isLogined = false;
                tcpClient.loginThread = false;
                tcpClient.currentLoginedIp = null;
            }
            case 5 -> {
                // Same reset as type 4, but loginThread is left as it is.
                TcpAccessClient tcpClient = client;
                tcpClient.stopHealthCheckLoop();
                tcpClient.bRun = false;
                tcpClient.token = null;
                tcpClient.loginRspData = null;
                tcpClient.isLogined = false;
                tcpClient.currentLoginedIp = null;
                ClientSession clientSessionPtr = tcpClient.clientSessionPtr;
                if (clientSessionPtr != null) {
                    try {
                        int seqId = tcpClient.getSeqId();
                        byte[] logoutBytes = "logout".getBytes();
                        try {
                            // Failures while sending the logout are ignored, because the local
                            // state has already been cleared.
                            clientSessionPtr.sendMessage(seqId, ".logout", logoutBytes, null);
                        } catch (Exception ex) {
                            // logout is best effort
                        }
                    } catch (Throwable ex) {
                        // logout is best effort
                    }
                }
            }
            default -> {
                client.checkNeedRelogin();
            }
        }
    }
}
