package com.valtavo.peervpn.application.activity.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draverix.android.log.MyLog;
import com.draverix.netbase.util.LogTrackService;
import com.draverix.netbase.util.WorkHandlerManager;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.vpn.VpnProxy;

import app.core.AppContextHolder;
import app.core.ConnectChangeListener;
import app.core.NetworkInfo2;
import app.core.PrefsStore;
import app.core.TaskRunner;
import app.core.TrafficRouter;
import app.core.VpnErrorReceiver;
import app.core.VpnServiceBinder;

/**
 * VPN service whose start intents are handled on its own HandlerThread; KEY_TYPE 1 connects and 2
 * stops. In the socks5 mode (the default) VpnConnectionOrchestrator starts the tunnel engine on
 * the work handler; the tcp and udp modes run the legacy VpnProxy pipeline.
 */
public class ChiefVpnService extends VpnService {

  public static final String TAG = ChiefVpnService.class.getSimpleName();

  private static final String PREF_KEY_PROTOCOL = "vpn_protocol_mode";
  private static final String NOTIFICATION_CHANNEL = "vpn_status";
  private static final int NOTIFICATION_ID = 1;

  /** Read by TaskRunner and VerifyCallback. */
  public static int serviceTag;
  public static int state;

  public Handler handler;

  private IBinder binder = new LocalBinder();
  public VpnProxy vpnProxy;

  /**
   * True while no tunnel is wanted: before the first start and from a stop on. The readiness
   * waits and the bootstrap loop read it while they run.
   */
  public volatile boolean serviceStopping = true;

  /** Network state as the network receiver last saw it, and its last network-off time. */
  public boolean networkAvailable;
  public long lastNetworkOffTime;

  private final VpnTransportSelector transportSelector = new VpnTransportSelector();
  private VpnTunnelManager tunnelManager;
  private VpnConnectionOrchestrator orchestrator;
  private TrafficRouter trafficRoutingManager;
  private VpnErrorReceiver vpnErrorReceiver;
  private VpnErrorReceiver networkReceiver;
  private long connTraceId;
  private long connTraceStartMs;

  /**
   * Starts the service so that it may run in the foreground, which Android 8 and later require of
   * a service started from the background.
   */
  public static void startVpnServiceCompat(Context context, Intent intent) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      context.startForegroundService(intent);
    } else {
      context.startService(intent);
    }
  }

  /**
   * Restarts the tunnel on the work handler (VpnConnectionOrchestrator.reStart merges repeated
   * requests); ignored while no tunnel is wanted.
   */
  public static void restart(ChiefVpnService service) {
    if (service.serviceStopping) {
      return;
    }
    service.getWorkHandler().post(() -> service.orchestrator.reStart());
  }

  private final ConnectChangeListener connectListener = new ConnectChangeListener() {
    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onConnected(String ipCountry, int fd, int byPassFd, int dnsFd) {
      MyLog.i(TAG, "onCreateSucess fd = " + fd);
      // The legacy pipeline routes through the engine, started before the proxy gets it.
      stopTrafficRouting();
      trafficRoutingManager = new TrafficRouter(ChiefVpnService.this, ChiefVpnService.this, ipCountry);
      trafficRoutingManager.start();
      vpnProxy.setTrafficRoutingManager(trafficRoutingManager);
      orchestrator.orchestrateConnection(ipCountry, fd, vpnProxy);
    }
  };

  /** Status 1 idle, 2 connecting, 3 connected (4 is the screens' own disconnecting). */
  public int getVpnState() {
    if (shouldUseTun2SocksMode()) {
      return tunnelManager.getVpnStatus();
    }
    // Without a proxy the status is 1, the same value that allows a new connect.
    return vpnProxy == null ? 1 : vpnProxy.getStatus();
  }

  /** The tcp and udp modes take the legacy pipeline; every other mode runs the tunnel engine. */
  public boolean shouldUseTun2SocksMode() {
    String mode = VpnTransportSelector.normalizeProtocolMode(
        PrefsStore.getInstance().getString(PREF_KEY_PROTOCOL, "socks5"));
    return !"tcp".equals(mode) && !"udp".equals(mode);
  }

  /** The transport for the cluster selected now, so each start picks up a new selection. */
  public VpnTransportSelector.Selection getTransportSelection() {
    return transportSelector.selectCurrentCluster();
  }

  public TrafficRouter getTrafficRoutingManager() {
    return trafficRoutingManager;
  }

  public Handler getWorkHandler() {
    return WorkHandlerManager.getInstance().getWorkHandler(TAG);
  }

  public void updateConnTrace(long traceId, long startMs) {
    connTraceId = traceId;
    connTraceStartMs = startMs;
  }

  protected void handleStartIntent(Intent intent) {

    int type = 1;
    try {
      type = intent.getIntExtra("KEY_TYPE", 1);
    } catch (Exception e) {
      MyLog.e(TAG, e);
    }

    MyLog.i(TAG, "onHandleIntent type = " + type);
    if (type == 1) {

      // Connecting is allowed only from status 1 or 4; any other status ignores the request.
      if (getVpnState() != 1 && getVpnState() != 4) {
        return;
      }
      networkAvailable = NetworkInfo2.isNetworkAvailable();
      // Missing network only raises a toast; the connect attempt still goes ahead.
      if (!networkAvailable) {
        Toast.makeText(ChiefVpnService.this, R.string.no_network, Toast.LENGTH_SHORT).show();
      }
      serviceStopping = false;
      refreshForegroundNotification();
      if (shouldUseTun2SocksMode()) {
        getWorkHandler().post(() -> orchestrator.startSocks5VpnDirect());
        return;
      }
      stopVpnProxy();
      vpnProxy = new VpnProxy();
      vpnProxy.setmOnConnectChangeListener(connectListener);
      vpnProxy.initUdpClient();
    } else if (type == 2) {
      requestStopVpnAsync("KEY_TYPE 2");
    }
  }

  private void stopVpnProxy() {
    if (vpnProxy != null) {
      vpnProxy.stopVpn();
      vpnProxy = null;
    }
    stopTrafficRouting();
  }

  private void stopTrafficRouting() {
    if (trafficRoutingManager != null) {
      trafficRoutingManager.stop();
      trafficRoutingManager = null;
    }
  }

  /** Stops the tunnel engine and the legacy proxy; the service keeps running. */
  public void stopVPN() {
    tunnelManager.stop();
    tunnelManager.cancelBootstrapTunDescriptor("stopVPN");
    stopVpnProxy();
  }

  /** Drops the running tunnel before an in-place restart. */
  public void resetVpn() {
    tunnelManager.stop();
    tunnelManager.cancelBootstrapTunDescriptor("resetVpn");
  }

  /** A start that failed leaves no tunnel behind and reports status 1. */
  public void onVpnStartFailed() {
    MyLog.e(TAG, "VPN start failed ct=" + connTraceId);
    serviceStopping = true;
    stopVPN();
    stopForeground(STOP_FOREGROUND_REMOVE);
    tunnelManager.publishStartFailed();
  }

  /** Called by the tunnel watchdog when the engine stays not ready. */
  public void requestRuntimeTunnelRecovery(String reason) {
    MyLog.w(TAG, "Runtime tunnel recovery ct=" + connTraceId + ": " + reason);
    restart(this);
  }

  /** Shows the tunnel's status in the foreground notification the running VPN keeps. */
  public void refreshForegroundNotification() {
    if (serviceStopping) {
      return;
    }
    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
          getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
    }
    Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(getString(R.string.app_name))
        .setContentText(getString(getVpnState() == 3 ? R.string.connected_status : R.string.vpn_connecting))
        .setOngoing(true)
        .build();
    startForeground(NOTIFICATION_ID, notification);
  }

  /**
   * Marks the service as stopping at once, so a start or a readiness wait in progress gives up,
   * and stops on the work handler after it.
   */
  public void requestStopVpnAsync(String reason) {
    MyLog.i(TAG, "requestStopVpnAsync: " + reason);
    serviceStopping = true;
    getWorkHandler().post(this::stopVpnAndService);
  }

  @Override public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override public void onCreate() {
    super.onCreate();

    MyLog.i(TAG, "onCreate");
    tunnelManager = new VpnTunnelManager(this);
    orchestrator = new VpnConnectionOrchestrator(this, tunnelManager, new ProxyResolver(this));

    // The thread must be started before its looper is handed to the Handler below.
    HandlerThread thread = new HandlerThread("ChiefVpnServiceThread");
    LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(AppContextHolder.context);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("RESTART_VPN");
    intentFilter.addAction("VPNERROR_TCP");
    intentFilter.addAction("connect_timeout");
    vpnErrorReceiver = new VpnErrorReceiver(this, 0);
    broadcasts.registerReceiver(vpnErrorReceiver, intentFilter);
    IntentFilter networkFilter = new IntentFilter();
    networkFilter.addAction("action_network_off");
    networkFilter.addAction("action_network_on");
    networkReceiver = new VpnErrorReceiver(this, 1);
    broadcasts.registerReceiver(networkReceiver, networkFilter);
    thread.start();
    handler = new Handler(thread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        Intent service = (Intent) msg.obj;
        handleStartIntent(service);
      }
    };
    // The DNS domain list's auto-update (its first fetch a minute later) and the DoH self-check.
    new TaskRunner(this, 17).run();
  }

  @Override public void onDestroy() {
    serviceStopping = true;
    stopVPN();
    // Quitting the looper drops any start intents still waiting in the queue.
    handler.getLooper().quit();
    handler = null;

    LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(AppContextHolder.context);
    broadcasts.unregisterReceiver(vpnErrorReceiver);
    broadcasts.unregisterReceiver(networkReceiver);
    super.onDestroy();
  }

  @Override public void onRebind(Intent intent) {
    super.onRebind(intent);
  }

  @Override public void onRevoke() {
    requestStopVpnAsync("revoke");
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

  public class LocalBinder extends VpnServiceBinder {

    public LocalBinder() {
      super(ChiefVpnService.this);
    }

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
   * Stops the tunnel before the service; stopSelf() alone would leave the tunnel running.
   */
  public void stopVpnAndService() {
    serviceStopping = true;
    stopVPN();
    stopForeground(STOP_FOREGROUND_REMOVE);
    stopSelf();

    LogTrackService.logTrack(LogTrackService.VPN_STOP);
  }
}
