/*
 * Broadcast receiver that turns network and timer intents into actions on one TcpAccessClient. A
 * network-on intent resets the health-check period and then either clears the login flag or
 * restarts login. A timer action sends a health check. A domain-IP change runs a relogin check,
 * but only for RPC proxy clients. Network-off and unknown actions do nothing.
 */
package com.draverix.netbase.tcp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.NetworkInfo2;

public final class NetworkStateReceiver extends BroadcastReceiver {
    public final TcpAccessClient client;

    public NetworkStateReceiver(TcpAccessClient tcpAccessClient) {
        this.client = tcpAccessClient;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"action_network_off".equals(action)) {
            if ("action_network_on".equals(action)) {
                TcpAccessClient client = this.client;
                // The period is 60000 ms when getNetType returns 1 and 270000 ms for any other
                // type.
                client.healthCheckPeriod = NetworkInfo2.getNetType() == 1 ? 60000 : 270000;
                try {
                    // When checkIp is true, only RPC proxy clients are marked logged out and
                    // nothing else happens. Otherwise login restarts only while the session is not
                    // disconnected.
                    if (client.checkIp()) {
                        if (client.isRpcProcy()) {
                            client.isLogined = false;
                            return;
                        }
                        return;
                    } else if (!client.clientSessionPtr.isDisconnected()) {
                        client.asyncStartLogin();
                        return;
                    } else {
                        return;
                    }
                } catch (Throwable th) {
                    String tag = client.TAG;
                    return;
                }
            } else if ("ACTION_ZUSJOB".equals(intent.getAction())) {
                String tag = this.client.TAG;
                this.client.sendHealthCheck();
                return;
            } else {
                if ("kNotifDomainIPChanged".equals(action)) {
                    TcpAccessClient client2 = this.client;
                    if (client2.isRpcProcy()) {
                        client2.checkNeedRelogin();
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
