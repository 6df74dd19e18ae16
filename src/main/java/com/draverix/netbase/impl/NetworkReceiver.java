/*
 * Reacts to network and domain broadcasts for one UDP client. It may shorten the health-check
 * period, mark the client as logged out so the health-check task logs in again, send a health
 * check at once, or check whether a new login is needed.
 */
package com.draverix.netbase.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.NetworkInfo2;

/**
 * 网络接收处理回调，主要是udp处理
 */
public final class NetworkReceiver extends BroadcastReceiver {
    public final UdpAccessClient client;

    public NetworkReceiver(UdpAccessClient client) {
        super();
        this.client = client;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action_network_off".equals(action)) {
            // 断网时不处理
        } else if ("action_network_on".equals(action)) {
            NetworkInfo2.refreshNetState();
            // 5*60*1000-15*1000 = 285000 ms, the gap between health checks that ClientTask type 3
            // reads.
            this.client.healthCheckPeriod = 5*60*1000-15*1000;
            try {
                // Clears the login flag only when checkIp passes and the client is in proxy mode;
                // any Throwable here leaves the state as it was.
                if (!this.client.checkIp() || !this.client.isRpcProcy()) {
                    return;
                }

                this.client.isLogined = false;
            } catch (Throwable t) {
                return;
            }
        } else if ("ACTION_ZUSJOB".equals(intent.getAction())) {
            this.client.sendHealthCheck();
        } else if ("kNotifDomainIPChanged".equals(action)) {
            if (this.client.isRpcProcy()) {
                this.client.checkNeedRelogin();
            }
        }
    }
}
