package com.draverix.netbase.impl;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.draverix.base.DevUserLoginRequest;
import com.draverix.base.DevUserLoginResponse;
import com.draverix.base.ENetType;
import com.draverix.netbase.impl.jnicallback.DataChannel;
import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.draverix.netbase.impl.jniutil.SClientDevInfo;
import com.draverix.netbase.impl.jniutil.UdpClientSession;
import com.draverix.netbase.mapping.ZusDnsMappingManager;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import app.core.AccessClientApi;
import app.core.AccessClientCallBack;
import app.core.AppContextHolder;
import app.core.AppSession;
import app.core.BillingResultBuilder;
import app.core.ConnectivityState;
import app.core.DeferredRpc;
import app.core.HandlerHub;
import app.core.LocalBroadcastHelper;
import app.core.NetworkChecker;
import app.core.NotifyPacket;
import app.core.ProtoBuffer;
import app.core.RpcLogger;
import app.core.RpcResponse;
import app.core.ServerTimeHelper;
import app.core.StringConcat;
import app.core.UdpSessionType;
import app.core.AppUtils;

/**
 * Singleton client for one UDP access session. Calls made before login wait in deferRpcMap; calls
 * that have been sent wait in rpcCallBackMap, keyed by sequence id, until a response or a timeout
 * removes them.
 */
public class UdpAccessClient implements AccessClientApi {
  private static final String ACTION_ZUSJOB = "ACTION_ZUSJOB";
  private static final int AccessType = 1;
  private static final int CONNECT_JOBID = 1;
  private static final int HEALTH_CHECK_MOBILE = 285000;
  private static final int HEALTH_CHECK_WIFI = 285000;
  private static final int LOGIN_TIMEOUT = 30000;
  private static final int deaultTimeOut = 10000;
  private static UdpAccessClient mUdpAccessClient;
  private String accessDns;
  AccessClientCallBack iIUdpAccessClientCallBack;
  private boolean inited;
  long lastHealthCheckTime;
  protected long lastRpcCallTime;
  private String localIPString;
  byte[] loginRspData;
  protected String token;
  protected long uid;
  private String srvEccPubKey;
  String currentLoginedIp;
  private String currentIp;
  private String loginSuccessServer;
  protected List<DeferredRpc> deferRpcMap;
  private DataChannel registedDataChannel;
  protected UdpClientSession clientSessionPtr;
  private Map<Long, DeferredRpc> rpcCallBackMap;
  private String eccpubKey;
  protected final String TAG = getTag();
  private final String workThread = getWorkThread();
  int healthCheckPeriod = 285000;
  protected boolean isLogined = false;
  private boolean supportDoubleDataChannel = false;
  private List<String> activeServers = new LinkedList();
  private List<String> badServers = new LinkedList();
  private boolean checkTimeOut = false;
  private boolean timeOutRepoted = false;
  protected Runnable healthCheckRunnable = new ClientTask(this, 3);
  private Runnable reLoginRunnable = new ClientTask(this, 7);
  boolean loginThread = false;
  boolean bRun = false;
  private Runnable startLoginRunnable = new ClientTask(this, 4);
  private long startTime;
  private BroadcastReceiver receiver = new NetworkReceiver(this);
  /**
   * Sequence ids start at 1073741823 plus a random 1..100000, so the first id falls between
   * 1073741824 and 1073841823. The response path reads the id back as an int, so ids have to stay
   * within int range to match their map keys.
   */
  protected int seqId = new Random().nextInt(100000) + 1073741823;

  public void asyncCall(String method, byte[] reqBuf, int timeout,
      RpcCallBack callback, int retryTime, int retryTime2) {
    asyncCall(method, reqBuf, timeout, callback);
  }

  @Override
  public void asyncCall(String method, byte[] reqBuf, int timeout,
      RpcCallBack callback) {
    // A session id of 0 while isLogined is set means the session dropped under us. Both flags are
    // cleared first so that loginInner is not blocked by a stale loginThread.
    if (this.isLogined && this.clientSessionPtr.getSessionId() == 0L) {
      this.isLogined = false;
      this.loginThread = false;
      asyncStartLogin();
    }
    // The idle time is measured from here whether the call is sent now or deferred.
    this.lastRpcCallTime = SystemClock.elapsedRealtime();
    long callbackId = 0;
    DeferredRpc deferredRpc = new DeferredRpc(method, reqBuf, timeout, callback);
    if (this.isLogined) {
      try {
        // The entry is registered before sending so that a fast response always finds its
        // callback.
        callbackId = getSeqId();
        synchronized (this) {
          this.rpcCallBackMap.put(callbackId, deferredRpc);
        }
        this.clientSessionPtr.asyncSendRpc(callbackId, method, reqBuf,
            timeout);
      } catch (Throwable e) {
        if (callback != null) {
          try {
            callback.onFail(-1, "");
          } catch (Throwable e2) {
          }
          // The entry is removed only after onFail, so the timeout loop never reports the same
          // call a second time.
          this.rpcCallBackMap.remove(Long.valueOf(callbackId));
        }
      }
    } else {
      // Not logged in, so the call is queued and sent by processDeferRpcs once login succeeds.
      synchronized (this) {
        this.deferRpcMap.add(deferredRpc);
      }
      // Until the DNS mapping is loaded there are no servers to try, so login is retried after
      // 2000 ms instead of now.
      if (ZusDnsMappingManager.getInstance().isAlreadyLoaded()) {
        asyncStartLogin();
      } else {
        delayAsyncLogin(2000);
      }
    }
  }

  /**
   * Logs in again when not logged in, or when logged in to a server other than the first entry of
   * the current mapping. An empty or null mapping while logged in leaves the session alone.
   */
  final void checkNeedRelogin() {
    if (this.isLogined) {
      List<String> DNSMapping = getAccessDNSMapping();
      if (DNSMapping != null && !DNSMapping.isEmpty()) {
        String curIP = getCurrentLoginedIp();
        // Still logged in to the preferred server: nothing to do
        if (!TextUtils.isEmpty(curIP)
            && AppUtils.isSameAddress(DNSMapping.get(0), curIP)) {
          return;
        }
      } else {
        return;
      }
    }
    asyncStartLogin();
  }

  private void doCheckDeferRpcLoop() {
    AppUtils.runLoop("doCheckDeferRpcLoop", new ClientTask(this, 2));
  }

  private void doCheckRpcCallbackTimeoutLoop() {
    AppUtils.runLoop("doCheckRpcCallbackTimeoutLoop", new ClientTask(this, 1));
  }

  private void doRpcNotifyCallbackLoop() {
    AppUtils.runLoop("rpcLoopThread", new ClientTask(this, 0));
  }

  /**
   * The order matters: isLogined must be true before the queued and waiting calls are sent, or
   * asyncCall would queue them again.
   */
  private void doTaskAfterLogin() {
    this.isLogined = true;
    this.loginThread = false;
    startHealthCheckLoop();
    processDeferRpcs();
    processWaitAsyncCalls();
  }

  private static <T> String formatStr(String template, T param) {
    return String.format(Locale.ENGLISH, template, param);
  }

  public static UdpAccessClient getInstance() {
    if (mUdpAccessClient == null) {
      synchronized (UdpAccessClient.class) {
        if (mUdpAccessClient == null) {
          mUdpAccessClient = new UdpAccessClient();
        }
      }
    }
    return mUdpAccessClient;
  }

  public static int getNetTypeForUdp() {
    int type = ENetType.ENETWORK_TYPE_3G.getValue();
    switch (ConnectivityState.getNetType()) {
      case 0:
        type = ENetType.ENETWORK_TYPE_3G.getValue();
        break;
      case 1:
        type = ENetType.ENETWORK_TYPE_WIFI.getValue();
        break;
      case 2:
        type = ENetType.ENETWORK_TYPE_2G.getValue();
        break;
      case 3:
        type = ENetType.ENETWORK_TYPE_3G.getValue();
        break;
      case 4:
        type = ENetType.ENETWORK_TYPE_4G.getValue();
        break;
      case 5:
        type = ENetType.ENETWORK_TYPE_WIFI.getValue();
        break;
    }
    return type;
  }

  /**
   * Synchronized, so concurrent callers never receive the same id.
   */
  final synchronized long getSeqId() {
    int i = this.seqId;
    this.seqId = i + 1;
    return (long) i;
  }

  private String getUtf8(String s) {
    try {
      return new String(s.getBytes(), "UTF-8");
    } catch (Exception e) {
      return s;
    }
  }

  private boolean hasInternet() {
    return ConnectivityState.isConnected();
  }

  /**
   * loginThread ensures only one login is in flight; further calls return at once. force resets
   * startTime, which the connect-timeout report in startLoginLoop measures from.
   */
  final void loginInner(boolean force) {
    synchronized (this) {
      this.supportDoubleDataChannel = false;
      if (this.loginThread) {
        return;
      }
      if (force) {
        this.startTime = ServerTimeHelper.getInstance().now();
      }
      this.loginThread = true;
      try {
        HandlerHub.getInstance().getThreadHandler(this.workThread).post(
            this.startLoginRunnable);
        if (this.iIUdpAccessClientCallBack != null) {
          this.iIUdpAccessClientCallBack.onLogining(1);
        }
      } catch (Throwable th) {
      }
    }
  }

  /**
   * Tries one server and returns true only when the session connects and, outside RPC-proxy mode,
   * the "qauth" reply is non-empty. timeout is in seconds.
   */
  private boolean loginToServer(String inputUrl, int timeout) {
    boolean z = false;
    if (!isValidToken()) {
      return false;
    }
    AppSession.getInstance();
    // loginRspData is cleared so that startLoginLoop never parses a reply from an earlier attempt.
    this.loginRspData = null;
    String inputUrl2;
    if (inputUrl.contains("udp://")) {
      inputUrl2 = inputUrl.replace("udp://", "");
    } else {
      inputUrl2 = inputUrl;
    }
    if (inputUrl2.length() >= 4) {
      if (inputUrl2.length() > 1024) {
        return false;
      }
      int port;
      String[] parts = inputUrl2.split(":");
      String host = getUtf8(parts[0]);
      if (parts.length >= 2) {
        port = Integer.parseInt(parts[1]);
      } else {
        // With no port given, 443 is used.
        port = 443;
      }
      ConnectivityState.refresh();
      this.srvEccPubKey = "OjGarge2xzQRfuXtIr56euRrmrG7t633x2WjPdAWWAM=";
      this.isRpcProcy();
      SClientDevInfo devinfo = SClientDevInfo.getInstance();
      String packagename = AppContextHolder.context.getPackageName();
      if (this.clientSessionPtr.connect(this.srvEccPubKey, host, port,
          packagename, devinfo.devuuid, devinfo.nettype,
          devinfo.devtype, timeout)) {
        formatStr("loginToServer %s syncInitSession Success", inputUrl2);
        if (!isRpcProcy()) {
          HashMap<String, String> kv = new HashMap();
          kv.put("accessServerPort", inputUrl2);
          RpcLogger.logEvent("InitSessionSuccess", kv);
        }
        if (isRpcProcy()) {
          this.loginSuccessServer = host;
          z = true;
        }else{
          DevUserLoginRequest devuserlogin = null;
          DevUserLoginRequest.Builder builder = new DevUserLoginRequest.Builder().token(this.token).uid(Long.valueOf(this.uid)).loginseq(Long.valueOf(System.currentTimeMillis())).devInfo(AppUtils.buildDevInfo());
          if (this.token != null) {
            this.token.substring(0, Math.min(this.token.length(), 20));
          }
          AppUtils.buildDevInfo().toString();
          try {
            this.loginRspData = null;
            devuserlogin = builder.build();
            // sendRpc takes milliseconds, so a timeout of 3 becomes 3000.
            this.loginRspData = this.clientSessionPtr.sendRpc(this.getSeqId(), "qauth", devuserlogin.toByteArray(), timeout * 1000);
            if (this.loginRspData != null && this.loginRspData.length > 0) {
              this.loginSuccessServer = host;
              z = true;
            }
          } catch (Exception e) {
            String.format(Locale.ENGLISH, "loginToServer %s AuthLogin Exception: %s", inputUrl2,
                    e.getMessage());
          }
          if (!z && !isRpcProcy()) {
            HashMap<String, String> kv = new HashMap();
            kv.put("accessServerPort", inputUrl2);
            kv.put("success", "false");
            RpcLogger.logEvent("LoginToAccess", kv);
          }
        }
      }else {
          formatStr("loginToServer %s syncInitSession Failed", inputUrl2);
          if (!isRpcProcy()) {
            HashMap<String, String> kv = new HashMap();
            kv.put("accessServerPort", inputUrl2);
            RpcLogger.logEvent("InitSessionError", kv);
          }
      }
    }
    return z;
  }

  /**
   * Removing first keeps a single pending health check on the main handler.
   */
  final void postHealthCheck() {
    HandlerHub.getInstance().getMainHandler().removeCallbacks(
        this.healthCheckRunnable);
    HandlerHub.getInstance().getMainHandler().postDelayed(
        this.healthCheckRunnable, (long) this.healthCheckPeriod);
  }

  /**
   * Sends everything queued before login under fresh sequence ids. Entries without a callback go
   * out as notifies and are not tracked. The queue is cleared afterwards, including entries whose
   * send failed.
   */
  private void processDeferRpcs() {
    synchronized (this) {
      long callbackId = 0;
      Iterator<DeferredRpc> iterator = this.deferRpcMap.iterator();
      while (iterator.hasNext()) {
        DeferredRpc deferredRpc = iterator.next();
        try {
          callbackId = getSeqId();
          if (deferredRpc.callback != null) {
            // lastSendTime keeps processWaitAsyncCalls from resending this call right away.
            deferredRpc.lastSendTime = SystemClock.elapsedRealtime();
            this.rpcCallBackMap.put(callbackId, deferredRpc);
          this.clientSessionPtr.asyncSendRpc(callbackId, deferredRpc.method, deferredRpc.reqBuf, deferredRpc.timeout);
          } else {
            String method = deferredRpc.method;
            this.clientSessionPtr.notifyRpc(callbackId, method, deferredRpc.reqBuf, deferredRpc.timeout);
          }
        } catch (Throwable th) {
          if (deferredRpc.callback != null) {
            try {
              deferredRpc.callback.onFail(-1, "");
            } catch (Throwable th2) {
            }
            synchronized (this) {
              this.rpcCallBackMap.remove(Long.valueOf(callbackId));
            }
          }
        }
      }
      this.deferRpcMap.clear();
    }
  }

  /**
   * Resends tracked calls not sent in the last 500 ms, using only their remaining timeout. For
   * example, a 10000 ms call created 4000 ms ago is resent with 6000.
   */
  private void processWaitAsyncCalls() {
    long now = SystemClock.elapsedRealtime();
    synchronized (this) {
      for (Long callbackId : this.rpcCallBackMap.keySet()) {
        DeferredRpc defer = this.rpcCallBackMap.get(callbackId.longValue());
        // Resend calls not sent within the last 500 ms with their remaining timeout
        if (defer != null && now - defer.lastSendTime >= 500) {
          long sendTime;
          if (defer.callback != null) {
            String method = defer.method;
            UdpClientSession clientSessionPtr = this.clientSessionPtr;
            byte[] reqbuf = defer.reqBuf;
            sendTime = SystemClock.elapsedRealtime() - defer.createTime;
            clientSessionPtr.asyncSendRpc(callbackId.longValue(),
                method, reqbuf, defer.timeout - ((int) sendTime));
          } else {
            String method = defer.method;
            UdpClientSession clientSessionPtr = this.clientSessionPtr;
            byte[] reqbuf = defer.reqBuf;
            sendTime = SystemClock.elapsedRealtime() - defer.createTime;
            clientSessionPtr
                    .notifyRpc(callbackId.longValue(), method, reqbuf,
                            defer.timeout - ((int) sendTime));
          }
        }
      }
    }
  }

  /**
   * Reads one packet from the session. It starts with a short type; the remaining fields follow in
   * the fixed order per type.
   */
  final void rpcNotifyCallbackLoop() throws Exception {
    byte[] buffer = this.clientSessionPtr.getData();
    ProtoBuffer pb = new ProtoBuffer();
    pb.setInput(buffer);
    // 0: notify, 1: rpc response, 2: channel data
    short packetType = pb.readShort();
    if (packetType == (short) 0) {
      NotifyPacket notify = new NotifyPacket();
      notify.jobId = pb.readInt();
      notify.path = pb.readString();
      notify.domain = pb.readString();
      notify.body = pb.readBytes();
      String uuid = pb.readString();
      notify.uuid = uuid;
      // Notifies addressed to another session uuid are dropped.
      if (AppUtils.isSameAddress(uuid, this.clientSessionPtr.getUUid())) {
        onNotify(notify.jobId, (String) notify.path, (String) notify.domain, (byte[]) notify.body);
      }
    } else if (packetType == (short) 1) {
      RpcResponse rpcResp = new RpcResponse();
      rpcResp.seqId = pb.readInt();
      rpcResp.code = pb.readInt();
      rpcResp.data = pb.readBytes();
      // The entry is removed before its callback runs, so the timeout loop cannot fail a call that
      // has already answered. Responses with no entry are ignored.
      DeferredRpc deferCb = this.rpcCallBackMap.remove(Long.valueOf((long) rpcResp.seqId));
      if (deferCb != null && deferCb.callback != null) {
        if (rpcResp.code == 0) {
          deferCb.callback.onSuccess(rpcResp.data);
        } else {
          // A non-zero code goes to onFail, with the payload decoded as text using the platform
          // charset.
          deferCb.callback.onFail(rpcResp.code, new String(rpcResp.data));
        }
      }
    } else if (packetType == (short) 2) {
      BillingResultBuilder builder = new BillingResultBuilder(6);
      builder.channelId = pb.readByte();
      builder.payload = pb.readBytes();
      handleInputData((byte[]) builder.payload, builder.channelId);
    }
  }

  private void startHealthCheckLoop() {
    this.lastHealthCheckTime = SystemClock.elapsedRealtime();
    postHealthCheck();
  }

  /**
   * Runs on the work thread. It tries the server list with 1 s pauses until a login succeeds, bRun
   * is cleared or the token becomes empty.
   */
  final void startLoginLoop() {
    this.bRun = true;
    this.loginThread = true;
    this.isLogined = false;
    this.currentLoginedIp = null;
    boolean success = false;
    if (TextUtils.isEmpty(this.localIPString)) {
      this.localIPString = ConnectivityState.getLocalIp();
    }
    isRpcProcy();
    this.activeServers = getAccessDNSMapping();
    while (this.bRun) {
      if (!isValidToken()) {
        break;
      }
      try {
        this.loginRspData = null;
        success = doLoginTask();
      } catch (Exception e) {
        e.toString();
      }
      if (success) {
        break;
      }
      // After each failed round the server mapping is resynced, so the next round can pick up new
      // addresses.
      ZusDnsMappingManager.getInstance().asyncReSyncAllot();
      try {
        Thread.sleep(1000L);
      } catch (Exception e2) {
      }
      long nowCost = ServerTimeHelper.getInstance().now() - this.startTime;
      // The connect timeout is broadcast and logged at most once per forced login, once more than
      // 30000 ms have passed since startTime.
      if (!this.isRpcProcy() && !this.timeOutRepoted && this.checkTimeOut && nowCost > 30000) {
        this.timeOutRepoted = true;
        AppUtils.broadcast(new Intent("connect_timeout"));
        HashMap<String, String> logMessage = new HashMap();
        logMessage.put("cost", nowCost + "");
        RpcLogger.logEvent("VPNConnectTimeOut", logMessage);
      }
    }
    int ret = 1;
    String clientExternIP = "";
    String country = null;
    byte[] extdata = null;
    if (this.isRpcProcy() && success) {
      this.currentLoginedIp = this.currentIp;
      synchronized (this) {
        this.loginThread = false;
      }
      doTaskAfterLogin();
      return;
    }
    // Only a non-empty reply is parsed. ret 0 marks success, but LoginResultTask is posted to the
    // UI thread for every ret value.
    if (this.bRun && isValidToken() && this.loginRspData != null && this.loginRspData.length > 0) {
      try {
        DevUserLoginResponse loginResp = new Wire().parseFrom(this.loginRspData, DevUserLoginResponse.class);
        ret = loginResp.ret;
        clientExternIP = loginResp.clientip;
        country = loginResp.ipcountry;
        extdata = loginResp.extradata != null ? loginResp.extradata.toByteArray() : null;
        ZusDnsMappingManager.getInstance().setClientExternIp(clientExternIP);
        synchronized (this) {
          this.loginThread = false;
        }
        if (ret == 0) {
          // currentLoginedIp is set before doTaskAfterLogin so that checkNeedRelogin compares
          // against the new server.
          this.currentLoginedIp = this.currentIp;
          doTaskAfterLogin();
          if (loginResp.srvtime != null) {
            ServerTimeHelper.getInstance().setServerTime(loginResp.srvtime);
          }
        }
        AppContextHolder.uiHandler.post(new LoginResultTask(this, ret,
                clientExternIP, country, extdata));
        return;
      } catch (Exception e3) {
      }
    }
    synchronized (this) {
      this.loginThread = false;
    }
    String.format(Locale.ENGLISH, "Exit loginThreadFunc,bRun=%s,tokenSize=%s", Boolean.valueOf(this.bRun), this.token);
    if (!this.bRun || !isValidToken()) {
      return;
    }
    try {
      Thread.sleep(1000L);
    } catch (Exception e4) {
    }
    // The retry goes through loginInner(false) so that startTime keeps counting from the original
    // forced login.
    loginInner(false);
  }

  final void stopHealthCheckLoop() {
    HandlerHub.getInstance().getMainHandler().removeCallbacks(
        this.healthCheckRunnable);
  }

  @Override
  public void asyncNotify(String method, byte[] reqBuf) {
    if (this.isLogined) {
      try {
        this.clientSessionPtr.notifyRpc(getSeqId(), method, reqBuf,
            deaultTimeOut);
      } catch (Throwable th) {
      }
      return;
    }
    DeferredRpc deferredRpc = new DeferredRpc(method, reqBuf,
        deaultTimeOut, null);
    synchronized (this) {
      this.deferRpcMap.add(deferredRpc);
    }
    asyncStartLogin();
  }

  @Override
  public void asyncRetryCall(String method, byte[] reqBuf, int timeout,
      RpcCallBack callback) {
    asyncCall(method, reqBuf, timeout, callback);
  }

  public void asyncStartLogin() {
    loginInner(true);
    this.checkTimeOut = true;
    this.timeOutRepoted = false;
  }

  public void asyncStartLoginByCountryChange() {
    loginInner(true);
    this.checkTimeOut = true;
    this.timeOutRepoted = false;
  }

  /**
   * A non-positive time keeps the current period, but the check is still rescheduled.
   */
  public void changeHealthCheckPeriod(int time) {
    if (time > 0) {
      this.healthCheckPeriod = time;
    }
    postHealthCheck();
  }

  /**
   * Returns true only when the network is available and the local IP differs from the last one
   * seen; that IP is then stored.
   */
  public boolean checkIp() {
    if (!NetworkChecker.isAvailable()) {
      return false;
    }
    String newIP = ConnectivityState.getLocalIp();
    AppUtils.isSameAddress(newIP, this.localIPString);
    if (AppUtils.isSameAddress(newIP, this.localIPString)) {
      return false;
    }
    this.localIPString = newIP;
    return true;
  }

  public void clearLastLoginServerCache() {
  }

  /**
   * Any pending relogin is replaced, so at most one delayed attempt is scheduled. It does nothing
   * while a login is running.
   */
  public void delayAsyncLogin(long delay) {
    synchronized (this) {
      this.supportDoubleDataChannel = false;
      if (this.loginThread) {
        return;
      }
      try {
        Handler handler = HandlerHub.getInstance().getThreadHandler(
            this.workThread);
        handler.removeCallbacks(this.reLoginRunnable);
        handler.postDelayed(this.reLoginRunnable, delay);
      } catch (Throwable th) {
      }
    }
  }

  /**
   * Every 500 ms, fails expired calls with code -4. Ids are collected first and then removed in a
   * second pass, so the map is not changed while the first pass walks it.
   */
  public void doCheckRpcCallbackTimeoutLoopTask() {
    while (true) {
      try {
        Thread.sleep(500);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      ArrayList<Long> timeouts = new ArrayList();
      synchronized (this) {
        for (Long callbackId : this.rpcCallBackMap.keySet()) {
          DeferredRpc deferredRpc = this.rpcCallBackMap.get(callbackId.longValue());
          if (deferredRpc == null) {
            timeouts.add(callbackId);
          } else if (!deferredRpc.isAlive()) {
            timeouts.add(callbackId);
          }
        }
      }
      synchronized (this) {
        for (Long callbackId : timeouts) {
          DeferredRpc cbinfo = this.rpcCallBackMap.get(callbackId.longValue());
          if (cbinfo != null) {
            this.rpcCallBackMap.remove(callbackId.longValue());
            if (cbinfo.callback != null) {
              try {
                cbinfo.callback.onFail(-4, "timeouted");
              } catch (Exception e2) {
              }
            }
          }
        }
      }
    }
  }

  /**
   * Walks activeServers. The first server gets 3 s and later ones 10 s. Each failed host is
   * retried on port 53 before it is marked bad.
   */
  public boolean doLoginTask() {
    this.isRpcProcy();
    if (!isValidToken()) {
      return false;
    }
    boolean istry = true;
    for (String ip : this.activeServers) {
      if (!hasInternet() || !this.bRun) {
        return false;
      }
      int timeout;
      if (istry) {
        timeout = 3;
        istry = false;
      } else {
        timeout = 10;
      }
      if (loginToServer(ip, timeout)) {
        this.currentIp = ip;
        return true;
      }
      String oldip = ip;
      if (ip.contains("udp://")) {
        oldip = ip.replace("udp://", "");
      }
      if (oldip.length() < 4 || oldip.length() > 1024) {
        // A malformed entry ends the whole round, not just this server.
        return false;
      }
      String[] parts = oldip.split(":");
      String host = getUtf8(parts[0]);
      int port = parts.length >= 2 ? Integer.parseInt(parts[1]) : 443;
      // Retry the same host on port 53
      if (port != 53) {
        if (loginToServer(StringConcat.concat("udp://", host, ":53"), timeout)) {
          this.currentIp = oldip;
          return true;
        }
      }
      this.badServers.add(oldip);
    }
    // After a failed round the mapping is reloaded. If it holds the same set of addresses,
    // badServers is emptied; otherwise the old list becomes badServers.
    List<String> newActiveServers = getAccessDNSMapping();
    boolean isSameIp = false;
    // Equal size plus retainAll keeping every entry means the same elements, order ignored.
    if (newActiveServers.size() == this.activeServers.size()) {
      List<String> templist = new LinkedList(newActiveServers);
      templist.retainAll(this.activeServers);
      if (templist.size() == newActiveServers.size()) {
        isSameIp = true;
      }
    }
    if (!isSameIp) {
      this.badServers.clear();
      this.badServers = this.activeServers;
      this.activeServers = newActiveServers;
    } else {
      this.badServers.clear();
      this.activeServers = newActiveServers;
    }
    return false;
  }

  public List<String> getAccessDNSMapping() {
    String url = this.accessDns;
    if (!this.accessDns.contains("udp://")) {
      url = String.format(Locale.ENGLISH, "udp://%s", this.accessDns);
    }
    List<String> serverUrls = ZusDnsMappingManager.getInstance().getServerMapping(url);
    isRpcProcy();
    if (serverUrls != null) {
      serverUrls.size();
    }
    return serverUrls;
  }

  public int getByPassFd() {
    return -1;
  }

  public int getChannelId() {
    if (this.registedDataChannel != null) {
      try {
        return this.registedDataChannel.getChannelId();
      } catch (Throwable th) {
      }
    }
    return 0;
  }

  public String getCurrentLoginedIp() {
    return this.currentLoginedIp;
  }

  public int getDnsFd() {
    return -1;
  }

  public int getFd() {
    // Returns -1 unless logged in with a session.
    return (!this.isLogined || this.clientSessionPtr == null) ? -1 : this.clientSessionPtr.getFd();
  }

  public int getSessionType() {
    return this.clientSessionPtr.getsessionType();
  }

  public String getTag() {
    return getClass().getSimpleName();
  }

  public String getWorkThread() {
    return "UdpAccessClient";
  }

  public void handleInputData(byte[] msgData, int channelId) {
    if (this.registedDataChannel != null) {
      try {
        this.registedDataChannel.handleInputData(msgData, channelId);
      } catch (Throwable th) {
      }
    }
  }

  @Override
  public void initWithInfo(AccessClientCallBack cb, String accessServerAddr, String eccPubKey, long uid, String token) {
    this.accessDns = accessServerAddr;
    this.iIUdpAccessClientCallBack = cb;
    this.eccpubKey = eccPubKey;
    this.uid = uid;
    this.token = token;
    ConnectivityState.getNetType();
    this.healthCheckPeriod = 285000;
    // Sessions, maps, loops and the receiver are created only on the first call. Later calls only
    // update the server, key, uid and token.
    if (!this.inited) {
      this.clientSessionPtr = new UdpClientSession(
          this.isRpcProcy() ? UdpSessionType.EUdpSessionType_Rpc : UdpSessionType.EUdpSessionType_Access);
      this.inited = true;
      this.bRun = true;
      this.deferRpcMap = new LinkedList();
      this.rpcCallBackMap = new ConcurrentHashMap();
      getAccessDNSMapping();
      doCheckDeferRpcLoop();
      doRpcNotifyCallbackLoop();
      doCheckRpcCallbackTimeoutLoop();
      IntentFilter intent = new IntentFilter();
      intent.addAction(ACTION_ZUSJOB);
      intent.addAction("kNotifDomainIPChanged");
      LocalBroadcastHelper.getInstance(AppContextHolder.context).register(this.receiver, intent);
    }
  }

  public boolean isRpcProcy() {
    return false;
  }

  public boolean isValidToken() {
    return !TextUtils.isEmpty(this.token);
  }

  /**
   * Clearing bRun stops the login loop at its next check. Any queued login start is dropped before
   * the logout task is posted.
   */
  public void logout() {
    this.bRun = false;
    this.loginThread = false;
    HandlerHub.getInstance().getThreadHandler(this.workThread).removeCallbacks(this.startLoginRunnable);
    HandlerHub.getInstance().getThreadHandler(this.workThread).post(new ClientTask(this, 5));
  }

  public void manualLogout() {
    this.bRun = false;
    HandlerHub.getInstance().getThreadHandler(this.workThread).removeCallbacks(this.startLoginRunnable);
    HandlerHub.getInstance().getThreadHandler(this.workThread).post(new ClientTask(this, 6));
  }

  public void onNotify(int jobId, String path, String domain, byte[] body) {
    if (this.registedDataChannel != null) {
      this.registedDataChannel.onNotify(1, jobId, path, domain, body);
    }
  }

  public void registDataChannel(DataChannel dataChannel) {
    this.registedDataChannel = dataChannel;
  }

  public void sendChannelNetPacket(int channelId, byte[] packet) {
    if (this.clientSessionPtr != null && packet != null) {
      try {
        // Without a live session the packet is dropped and a connection loss is reported instead.
        if (!this.isLogined || this.clientSessionPtr.getSessionId() == 0) {
          if (this.iIUdpAccessClientCallBack != null) {
            this.iIUdpAccessClientCallBack.onLossConnect(1);
          }
        } else {
          this.clientSessionPtr.sendChannelNetPacket(channelId, packet);
        }
      } catch (Throwable th) {
      }
    }
  }

  public void sendHealthCheck() {
    // While disconnected, a health check triggers a login, but only when a uid and a token are
    // set.
    if (!this.isLogined || this.clientSessionPtr.getSessionId() == 0) {
      if (this.uid > 0 && isValidToken()) {
        loginInner(true);
      }
      return;
    }
    try {
      asyncNotify(".ping", "ping".getBytes());
    } catch (Throwable th) {
    }
  }

  public void setiIUdpAccessClientCallBack(AccessClientCallBack iIUdpAccessClientCallBack) {
    this.iIUdpAccessClientCallBack = iIUdpAccessClientCallBack;
  }

  /**
   * The current list becomes badServers, and login starts over from the new list.
   */
  public void switchServers(List<String> serverList) {
    this.badServers = this.activeServers;
    this.activeServers = serverList;
    loginInner(true);
  }

  public void updateToken(String token) {
    this.token = token;
    loginInner(true);
  }
}
