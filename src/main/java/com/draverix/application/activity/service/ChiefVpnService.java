package com.draverix.application.activity.service;

import core.Analytics;
import core.ThreadManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.widget.Toast;

import com.draverix.application.vpn.VpnProxy;
import com.valtavo.peervpn.R;

import app.AppInitializer;
import app.Clock;

import log.Logger;

import util.Checks;
import util.LocalBroadcaster;
import util.NetworkUtils;

import ui.Notifier;

import java.util.HashMap;
import java.util.Map;

/**
 * VPN service whose start intents are handled on its own HandlerThread; KEY_TYPE 1 connects and 2
 * stops.
 */
public class ChiefVpnService extends VpnService {

  private static final String TAG = ChiefVpnService.class.getSimpleName();

  private Handler handler;

  private IBinder binder = new LocalBinder();
  private VpnProxy vpnProxy;
  private boolean restarting;

  /**
   * The restarting flag merges repeated requests into one restart until the delayed start has been
   * issued.
   */
  private void restartVpn(){
    if (restarting) {
      return;
    }
    restarting = true;
    stopVpnAndService();

    // The 3000 ms delay gives the stop time to take effect before the service is started again
    // with KEY_TYPE 1.
    ThreadManager.getInstance().getHandler(TAG).postDelayed(new Runnable() {
      @Override
      public void run() {
        Intent intent = new Intent(AppInitializer.getAppContext(), ChiefVpnService.class);
        intent.putExtra("KEY_TYPE", 1);
        AppInitializer.getAppContext().startService(intent);
        restarting = false;
      }
    }, 3000);
  }

  private VpnProxy.ConnectChangeListener connectListener = new VpnProxy.ConnectChangeListener() {
    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onConnected(String clientIp, int tunFd, int protectFd, int mtu) {
      Logger.info(TAG, "onCreateSucess fd = "+tunFd);
      String appName = getString(R.string.app_name);

      // The tunnel interface takes this fixed address as a single host (prefix 32); clientIp is
      // only checked to be present.
      String ip = "10.128.225.118";
      String cn = clientIp;
      Checks.require(cn, "cn");

      Builder builder = new Builder();
      builder.addAddress(ip, 32);
      addDefaultRoute(builder, false);
      builder.addDnsServer("8.8.8.8");

      String session = "[" + appName + "]";
      builder.setSession(session);

      // Keep the app's own traffic outside the tunnel
      if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
        try {
          builder.addDisallowedApplication(AppInitializer.getAppContext().getPackageName());
        } catch (Exception ex) {
          Logger.error(TAG, ex);
        }
      }

      ParcelFileDescriptor pfd = null;
      try {
        // establish() may return null or throw; either way the connect is dropped without starting
        // the proxy.
        pfd = builder.establish();
      }
      catch (Exception e) {
        Logger.error(TAG, e);
        String refer = e.toString();
        Map<String, String> obj = new HashMap<String, String>();
        obj.put("error", refer);
        Analytics.logEvent("VpnInitFail", obj);
      }

      if (pfd == null) {
        return;
      }

      // Only the tun fd's protect result determines whether success is logged; protectFd -1 means
      // none was supplied.
      boolean success = protect(tunFd);
      if (protectFd != -1) {
        protect(protectFd);
      }
      if (vpnProxy != null) {
        vpnProxy.startVpn(pfd);
      }
      if (success) {
        Analytics.logEvent("VpnInitSuccess");
      } else {
        Analytics.logEvent("VpnInitFail");
      }
    }
  };

  private void addDefaultRoute(Builder builder, boolean hasIpv6Servers) {
    if (!hasIpv6Servers) {
      builder.addRoute("0.0.0.0", 0);
    }
  }


  public int getVpnStatus() {
    // Without a proxy the status is 1, the same value that allows a new connect.
    return vpnProxy == null? 1 : vpnProxy.getStatus();
  }

  protected void handleStartIntent(Intent intent) {

    int type = 1;
    try {
      type = intent.getIntExtra("KEY_TYPE", 1);
    } catch (Exception e) {
      Logger.error(TAG, e);
    }

    Logger.info(TAG, "onHandleIntent type \uff1d " + type);
    if (type == 1) {

      // Connecting is allowed only from status 1 or 4; any other status ignores the request.
      if (getVpnStatus() != 1 && getVpnStatus() != 4) {
        return;
      }
      // Missing network only raises a toast; the connect attempt still goes ahead.
      if(!NetworkUtils.isNetworkAvailable()){
        Toast.makeText(ChiefVpnService.this, R.string.no_network, Toast.LENGTH_SHORT).show();
      }
      // stopVpnProxy() nulls the field, so a new proxy is always built below.
      stopVpnProxy();
      if(vpnProxy == null){
        vpnProxy = new VpnProxy();
        vpnProxy.setmOnConnectChangeListener(connectListener);
      }

      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("action_network_off");
      intentFilter.addAction("action_network_on");
      // This receiver is registered once per connect and unregistered only in onDestroy.
      LocalBroadcaster.registerReceiver(networkReceiver, intentFilter);
      lastNetworkState = NetworkUtils.isNetworkAvailable();
      vpnProxy.initUdpClient();
    } else if (type == 2) {
      stopVpnAndService();
    }
  }

  private void stopVpnProxy(){
    if(vpnProxy != null){
      vpnProxy.stopVpn();
      vpnProxy = null;
    } else {
      Logger.info("stopVPN", "mVpnProxy = " + vpnProxy);
    }
  }

  /**
   * The stop runs on the service thread; once onDestroy has cleared the handler, errors are
   * ignored.
   */
  public void onVpnError() {
    if (handler != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          stopVpnAndService();
        }
      });
    }
  }

  private BroadcastReceiver vpnErrorReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ("VPNERROR_TCP".equals(intent.getAction())) {
        onVpnError();
      } else if("STOP_VPN".equals(intent.getAction())){
        // STOP_VPN is ignored here
      } else if("RESTART_VPN".equals(intent.getAction())){
        restartVpn();
      } else if ("CONNECT_TIMEOUT".equals(intent.getAction())) {
        Notifier.show(R.string.no_network);
      }
    }
  };

  private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // The change is measured against the previous reading before that reading is overwritten.
      boolean isNetworkStateChange = NetworkUtils.isNetworkAvailable() != lastNetworkState;
      lastNetworkState = NetworkUtils.isNetworkAvailable();
      if("action_network_off".equals(action)){
        // A network-off event restarts if more than 10 s have passed since the last recorded one,
        // or if availability actually changed.
        boolean timeOut = Clock.getInstance().now() - lastNetworkChangeTime > 10 * 1000;
        if (timeOut) {
          lastNetworkChangeTime = Clock.getInstance().now();
        } else if (!isNetworkStateChange) {
          return;
        }
      } else if("action_network_on".equals(action)){
        // Network-on restarts only when a proxy exists and checkIp() returns true.
        if(vpnProxy != null && vpnProxy.checkIp()){
        } else {
          return;
        }
      } else {
        return;
      }
      restartVpn();
    }
  };

  private long lastNetworkChangeTime;
  private boolean lastNetworkState;

  @Override public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override public void onCreate() {
    super.onCreate();

    Logger.info(TAG, "onCreate");

    // The thread must be started before its looper is handed to the Handler below.
    HandlerThread thread = new HandlerThread("ChiefVpnServiceThread");
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("RESTART_VPN");
    intentFilter.addAction("VPNERROR_TCP");
    intentFilter.addAction("CONNECT_TIMEOUT");
    LocalBroadcaster.registerReceiver(vpnErrorReceiver, intentFilter);
    thread.start();
    handler = new Handler(thread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        Intent service = (Intent) msg.obj;
        handleStartIntent(service);
      }
    };
  }

  @Override public void onDestroy() {
    // Quitting the looper drops any start intents still waiting in the queue.
    handler.getLooper().quit();
    handler = null;

    LocalBroadcaster.unregisterReceiver(vpnErrorReceiver);
    LocalBroadcaster.unregisterReceiver(networkReceiver);
    super.onDestroy();
  }

  @Override public void onRebind(Intent intent) {
    super.onRebind(intent);
  }

  @Override public void onRevoke() {
    stopVpnAndService();
  }

  /**
   * Each start intent is queued to the service thread, keeping intents handled in order and off
   * the main thread.
   */
  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    Message msg = handler.obtainMessage();
    msg.obj = intent;
    msg.arg1 = startId;
    handler.sendMessage(msg);
    return super.onStartCommand(intent, flags, startId);
  }

  @Override public boolean onUnbind(Intent intent) {
    return super.onUnbind(intent);
  }

  public class LocalBinder extends Binder {

    public ChiefVpnService getService() {
      return ChiefVpnService.this;
    }

    // The last transaction code asks the service to revoke the VPN
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      // All other codes are passed to the default Binder handling.
      if (code == IBinder.LAST_CALL_TRANSACTION) {
        onRevoke();
        return true;
      } else {
        return super.onTransact(code, data, reply, flags);
      }
    }
  }

  /**
   * Stops the proxy before the service; stopSelf() alone would leave the tunnel running.
   */
  public void stopVpnAndService() {
    stopVpnProxy();
    stopSelf();

    Analytics.logEvent("VPN_STOP");
  }
}
