package com.valtavo.peervpn.application;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.draverix.android.sysbroadcast.NetworkBroadcast;
import com.draverix.netbase.rpcservice.RpcService;
import com.valtavo.peervpn.ads.VpnAdManager;

import app.core.AppConfig;
import app.core.AppContextHolder;
import app.core.AppUtils;

/**
 * The app's Application: sets the app-wide holders before any screen or service starts.
 */
public class LionVPNApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.context = this;
        AppContextHolder.mainHandler = new Handler(Looper.getMainLooper());
        // The theme and language chosen in Settings hold from the start.
        AppUtils.applyTheme();
        AppUtils.applyLanguage(this);
        // Connectivity changes reach the service and the access clients as action_network_on/off.
        registerReceiver(new NetworkBroadcast(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // calls go over TCP, notifies (event logs) over UDP
        RpcService.getInstance().initRpc(AppConfig.SERVER_ADDRESS, "", false);
        VpnAdManager.getInstance().initialize(this);
    }
}
