/*
 * Turns each system broadcast it receives into an in-app action_network_on or action_network_off
 * broadcast, chosen by a fresh availability check rather than by the received intent.
 */
package com.draverix.android.sysbroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.AppUtils;
import app.core.NetworkInfo2;

public class NetworkBroadcast extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (NetworkInfo2.isNetworkAvailable()) {
            AppUtils.sendBroadcast(new Intent("action_network_on"));
        } else {
            AppUtils.sendBroadcast(new Intent("action_network_off"));
        }
    }
}
