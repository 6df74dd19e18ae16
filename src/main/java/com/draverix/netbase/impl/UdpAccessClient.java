/*
 * Keeps one UDP session to an access server, logs in over it with a uid and token, and then
 * carries RPC calls, fire-and-forget notifies and channel data. Calls made before login wait in
 * deferRpcMap and are replayed by processDeferRpcs once startLoginLoop succeeds. Calls in flight
 * sit in rpcCallBackMap, keyed by sequence id, until rpcNotifyCallbackLoop matches a response or
 * the timeout loop fails them. initWithInfo creates clientSessionPtr and both collections and
 * starts the background loops, and the other methods rely on them. Login state is shared by
 * callers, loops and the login thread through isLogined, loginThread and bRun.
 */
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
import com.draverix.android.util.PackData;
import com.draverix.netbase.impl.jnicallback.DataChannel;
import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.draverix.netbase.impl.jnicallback.SResponseObject;
import com.draverix.netbase.impl.jnicallback.SRpcNotifyNode;
import com.draverix.netbase.impl.jnicallback.SUdpLoginChannelDataNode;
import com.draverix.netbase.impl.jniutil.SClientDevInfo;
import com.draverix.netbase.impl.jniutil.UdpClientSession;
import com.draverix.netbase.impl.jniutil.UdpSessionType;
import com.draverix.netbase.inter.IAccessClient;
import com.draverix.netbase.inter.IAccessClientCallBack;
import com.draverix.netbase.mapping.ZusDnsMappingManager;
import com.draverix.netbase.util.WorkHandlerManager;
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.AppConfig;
import app.core.AppContextHolder;
import app.core.AppSession;
import app.core.NetworkInfo2;
import app.core.RpcLogger;
import app.core.ServerTimeHelper;
import app.core.StringConcat;
import app.core.AppUtils;

/**
 * One shared instance comes from getInstance. Overriding getWorkThread and isRpcProcy changes the
 * thread names and the session type that initWithInfo picks.
 */
public class UdpAccessClient implements IAccessClient {
  private static final String ACTION_ZUSJOB = "ACTION_ZUSJOB";
  private static final int AccessType = 1;
  private static final int CONNECT_JOBID = 1;
  private static final int HEALTH_CHECK_MOBILE = 285000;
  private static final int HEALTH_CHECK_WIFI = 285000;
  /**
   * Compared with ServerTimeHelper.now() minus startTime in startLoginLoop. Once it is exceeded,
   * connect_timeout is broadcast once for each forced login.
   */
  private static final int LOGIN_TIMEOUT = 30000;
  /**
   * Timeout handed to notifyRpc for direct and deferred notifies.
   */
  private static final int deaultTimeOut = 10000;
  private static UdpAccessClient mUdpAccessClient;
  private String accessDns;
  IAccessClientCallBack iIUdpAccessClientCallBack;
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
  protected List<DeferRpcObject> deferRpcMap;
  private DataChannel registedDataChannel;
  protected UdpClientSession clientSessionPtr;
  private Map<Long, DeferRpcObject> rpcCallBackMap;
  private String eccpubKey;
  protected final String TAG = getTag();
  private final String workThread = getWorkThread();
  /**
   * Delay that postHealthCheck uses on the main handler. changeHealthCheckPeriod changes it, and
   * initWithInfo resets it on every call.
   */
  int healthCheckPeriod = 285000;
  protected boolean isLogined = false;
  private boolean supportDoubleDataChannel = false;
  /**
   * Server URLs that doLoginTask tries in order; startLoginLoop reloads them from the DNS mapping.
   */
  private List<String> activeServers = new LinkedList();
  private List<String> badServers = new LinkedList();
  /**
   * Set by asyncStartLogin so startLoginLoop may report a login timeout; timeOutRepoted makes that
   * report one-shot.
   */
  private boolean checkTimeOut = false;
  private boolean timeOutRepoted = false;
  protected Runnable healthCheckRunnable = new ClientTask(this, 3);
  private Runnable reLoginRunnable = new ClientTask(this, 7);
  /**
   * True while a login is queued or running. loginInner and delayAsyncLogin return early while it
   * is set, so at most one login is pending.
   */
  boolean loginThread = false;
  /**
   * Cleared by logout and manualLogout to stop startLoginLoop and doLoginTask between attempts.
   */
  boolean bRun = false;
  private Runnable startLoginRunnable = new ClientTask(this, 4);
  private long startTime;
  private BroadcastReceiver receiver = new NetworkReceiver(this);
  /**
   * Random.nextInt(100000) yields 0 to 99999, so ids start between 1073741823 and 1073841822 and
   * grow by one per getSeqId call.
   */
  protected int seqId = new Random().nextInt(100000) + 1073741823;

  /**
   * Both retry counts are dropped, and the call goes through the four-argument asyncCall.
   */
  public void asyncCall(String method, byte[] reqBuf, int timeout,
      RpcCallBack callback, int retryTime, int retryTime2) {
    asyncCall(method, reqBuf, timeout, callback);
  }

  @Override
  public void asyncCall(String method, byte[] reqBuf, int timeout,
      RpcCallBack callback) {
    // Marked logged in but with session id 0 means the session is gone. Both flags are cleared so
    // loginInner is not blocked by loginThread, and the call below is then queued because
    // isLogined is now false.
    if (this.isLogined && this.clientSessionPtr.getSessionId() == 0L) {
      this.isLogined = false;
      this.loginThread = false;
      asyncStartLogin();
    }
    this.lastRpcCallTime = SystemClock.elapsedRealtime();
    long callbackId = 0;
    DeferRpcObject deferredRpc = new DeferRpcObject(method, reqBuf, callback, timeout);
    if (this.isLogined) {
      try {
        // The entry is stored before the send so a fast response read by rpcNotifyCallbackLoop
        // finds its callback.
        callbackId = getSeqId();
        synchronized (this) {
          this.rpcCallBackMap.put(callbackId, deferredRpc);
        }
        this.clientSessionPtr.asyncSendRpc(callbackId, method, reqBuf,
            timeout);
      } catch (Throwable e) {
        // On a failed send the caller gets onFail(-1) and the entry is dropped, so the timeout
        // loop never fails it a second time.
        if (callback != null) {
          try {
            callback.onFail(-1, "");
          } catch (Throwable e2) {
          }
          this.rpcCallBackMap.remove(Long.valueOf(callbackId));
        }
      }
    } else {
      // While not logged in, the call waits here until processDeferRpcs replays it after login.
      synchronized (this) {
        this.deferRpcMap.add(deferredRpc);
      }
      // Until the DNS mapping has loaded, login is postponed 2000 ms through delayAsyncLogin
      // instead of starting now.
      if (ZusDnsMappingManager.getInstance().isAlreadyLoaded()) {
        asyncStartLogin();
      } else {
        delayAsyncLogin(2000);
      }
    }
  }

  /**
   * Starts a login when not logged in, or when logged in to a host other than the first mapped
   * one. With mapping [A, B] and the session on B, a login starts. With no mapping it returns
   * while logged in.
   */
  final void checkNeedRelogin() {
    if (this.isLogined) {
      List<String> DNSMapping = getAccessDNSMapping();
      if (DNSMapping != null && !DNSMapping.isEmpty()) {
        String curIP = getCurrentLoginedIp();
        // Still logged in to the preferred server: nothing to do
        if (!TextUtils.isEmpty(curIP)
            && AppUtils.isSameHost(DNSMapping.get(0), curIP)) {
          return;
        }
      } else {
        return;
      }
    }
    asyncStartLogin();
  }

  /**
   * The three loops never return, so each client (UdpAccessClient and UdpRpcClient) runs them on
   * threads of its own, named after its work thread.
   */
  private void doCheckDeferRpcLoop() {
    WorkHandlerManager.getInstance().getWorkHandler("doCheckDeferRpcLoop" + this.workThread).post(new ClientTask(this, 2));
  }

  private void doCheckRpcCallbackTimeoutLoop() {
    WorkHandlerManager.getInstance().getWorkHandler("doCheckRpcCallbackTimeoutLoop" + this.workThread).post(new ClientTask(this, 1));
  }

  private void doRpcNotifyCallbackLoop() {
    WorkHandlerManager.getInstance().getWorkHandler("rpcLoopThread" + this.workThread).post(new ClientTask(this, 0));
  }

  /**
   * isLogined is set first so new asyncCall calls go straight out instead of being queued.
   * processDeferRpcs stamps realsendms with now, so processWaitAsyncCalls, which skips entries
   * younger than 500 ms, does not send those replayed calls twice.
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

  /**
   * Lazily creates the shared instance on first use; the inner check keeps a second thread from
   * creating another.
   */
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

  /**
   * Codes 1 and 5 map to WiFi, 2 to 2G and 4 to 4G. Codes 0, 3 and any other code fall back to 3G.
   */
  public static int getNetTypeForUdp() {
    int type = ENetType.ENETWORK_TYPE_3G.getValue();
    switch (NetworkInfo2.getNetType()) {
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
   * Synchronized so concurrent callers get distinct ids. It returns the current value and then
   * increments, so the first call returns the initial random seqId.
   */
  final synchronized long getSeqId() {
    int i = this.seqId;
    this.seqId = i + 1;
    return (long) i;
  }

  /**
   * Encodes with the default charset and decodes as UTF-8. On Android, where the default is UTF-8,
   * this gives an equal string. On an exception it returns the input as is.
   */
  private String getUtf8(String s) {
    try {
      return new String(s.getBytes(), "UTF-8");
    } catch (Exception e) {
      return s;
    }
  }

  private boolean hasInternet() {
    return NetworkInfo2.isNetworkAvailable();
  }

  /**
   * The check-and-set of loginThread under the lock lets only one login be posted at a time. A
   * forced call resets startTime, which starts the 30000 ms timeout count, and the callback hears
   * onLogining(1).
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
        WorkHandlerManager.getInstance().getWorkHandler(this.workThread).post(
            this.startLoginRunnable);
        if (this.iIUdpAccessClientCallBack != null) {
          this.iIUdpAccessClientCallBack.onLogining(1);
        }
      } catch (Throwable th) {
      }
    }
  }

  private boolean loginToServer(String inputUrl, int timeout) {
    boolean z = false;
    if (!isValidToken()) {
      return false;
    }
    AppSession.getInstance();
    this.loginRspData = null;
    String inputUrl2;
    if (inputUrl.contains("udp://")) {
      inputUrl2 = inputUrl.replace("udp://", "");
    } else {
      inputUrl2 = inputUrl;
    }
    // Inputs shorter than 4 characters return false without any attempt; longer than 1024 also
    // returns false.
    if (inputUrl2.length() >= 4) {
      if (inputUrl2.length() > 1024) {
        return false;
      }
      int port;
      String[] parts = inputUrl2.split(":");
      String host = getUtf8(parts[0]);
      if (parts.length >= 2) {
        // A non-numeric port throws NumberFormatException out of this method; startLoginLoop
        // catches it around doLoginTask.
        port = Integer.parseInt(parts[1]);
      } else {
        port = 443;
      }
      NetworkInfo2.refreshNetState();
      this.srvEccPubKey = AppConfig.serverEccPubKey("OjGarge2xzQRfuXtIr56euRrmrG7t633x2WjPdAWWAM=");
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
          // The request carries the token, uid, wall-clock millis as loginseq, and device info.
          DevUserLoginRequest.Builder builder = new DevUserLoginRequest.Builder().token(this.token).uid(Long.valueOf(this.uid)).loginseq(Long.valueOf(System.currentTimeMillis())).devInfo(ClientInfoUtil.getClientInfo());
          if (this.token != null) {
            this.token.substring(0, Math.min(this.token.length(), 20));
          }
          ClientInfoUtil.getClientInfo().toString();
          try {
            // Cleared before the call so that a failure leaves null, and startLoginLoop then skips
            // parsing.
            this.loginRspData = null;
            devuserlogin = builder.build();
            this.loginRspData = this.clientSessionPtr.sendRpc(this.getSeqId(), "qauth", devuserlogin.toByteArray(), timeout * 1000);
            if (this.loginRspData != null && this.loginRspData.length > 0) {
              this.loginSuccessServer = host;
              z = true;
            }
          } catch (Exception e) {
            String.format(Locale.ENGLISH, "loginToServer %s AuthLogin Exception: %s", inputUrl2,
                    e.getMessage());
          }
          // The failure event is logged only for the access session.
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
   * Removing before posting keeps at most one health check queued; each call restarts the full
   * period.
   */
  final void postHealthCheck() {
    WorkHandlerManager.getInstance().getMainHandler().removeCallbacks(
        this.healthCheckRunnable);
    WorkHandlerManager.getInstance().getMainHandler().postDelayed(
        this.healthCheckRunnable, (long) this.healthCheckPeriod);
  }

  /**
   * Entries with a callback become tracked in rpcCallBackMap with a fresh realsendms. Entries
   * without one are sent through notifyRpc and not tracked. A failed send gets onFail(-1). The
   * list is cleared afterwards, including failed entries; the nested lock is reentrant.
   */
  private void processDeferRpcs() {
    synchronized (this) {
      long callbackId = 0;
      Iterator<DeferRpcObject> iterator = this.deferRpcMap.iterator();
      while (iterator.hasNext()) {
        DeferRpcObject deferredRpc = iterator.next();
        try {
          callbackId = getSeqId();
          if (deferredRpc.getCallBack() != null) {
            deferredRpc.setRealsendms(SystemClock.elapsedRealtime());
            this.rpcCallBackMap.put(callbackId, deferredRpc);
          this.clientSessionPtr.asyncSendRpc(callbackId, deferredRpc.getMethod(), deferredRpc.getParam(), deferredRpc.getTimeout());
          } else {
            String method = deferredRpc.getMethod();
            this.clientSessionPtr.notifyRpc(callbackId, method, deferredRpc.getParam(), deferredRpc.getTimeout());
          }
        } catch (Throwable th) {
          if (deferredRpc.getCallBack() != null) {
            try {
              deferredRpc.getCallBack().onFail(-1, "");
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
   * Runs after login to resend calls that were tracked before the session came back.
   */
  private void processWaitAsyncCalls() {
    long now = SystemClock.elapsedRealtime();
    synchronized (this) {
      for (Long callbackId : this.rpcCallBackMap.keySet()) {
        DeferRpcObject defer = this.rpcCallBackMap.get(callbackId.longValue());
        // Resend calls not sent within the last 500 ms with their remaining timeout
        if (defer != null && now - defer.getRealsendms() >= 500) {
          long sendTime;
          if (defer.getCallBack() != null) {
            String method = defer.getMethod();
            UdpClientSession clientSessionPtr = this.clientSessionPtr;
            byte[] reqbuf = defer.getParam();
            // sendTime is the time already used. With timeout 10000 and getLeftTimeout 6000,
            // sendTime is 4000, so the call is resent with 6000.
            sendTime = defer.getTimeout() - defer.getLeftTimeout();
            clientSessionPtr.asyncSendRpc(callbackId.longValue(),
                method, reqbuf, defer.getTimeout() - ((int) sendTime));
          } else {
            String method = defer.getMethod();
            UdpClientSession clientSessionPtr = this.clientSessionPtr;
            byte[] reqbuf = defer.getParam();
            sendTime = defer.getTimeout() - defer.getLeftTimeout();
            clientSessionPtr
                    .notifyRpc(callbackId.longValue(), method, reqbuf,
                            defer.getTimeout() - ((int) sendTime));
          }
        }
      }
    }
  }

  /**
   * Reads one packet from the session and unpacks it field by field. The unpack order must match
   * how the session packs it, or every later field is misread.
   */
  final void rpcNotifyCallbackLoop() throws Exception {
    byte[] buffer = this.clientSessionPtr.getData();
    PackData pb = new PackData();
    pb.resetInBuff(buffer);
    // 0: notify, 1: rpc response, 2: channel data
    short packetType = pb.unpackShort();
    if (packetType == (short) 0) {
      SRpcNotifyNode notify = new SRpcNotifyNode();
      notify.ntfType = pb.unpackInt();
      notify.method = pb.unpackString();
      notify.serverport = pb.unpackString();
      notify.param = pb.unpackBytes();
      String uuid = pb.unpackString();
      notify.clientSessionUuid = uuid;
      // Notifies addressed to another session's uuid are dropped.
      if (AppUtils.isSameHost(uuid, this.clientSessionPtr.getUUid())) {
        onNotify(notify.ntfType, notify.method, notify.serverport, notify.param);
      }
    } else if (packetType == (short) 1) {
      SResponseObject rpcResp = new SResponseObject();
      rpcResp.rpcSeq = pb.unpackInt();
      rpcResp.ret = pb.unpackInt();
      rpcResp.rspData = pb.unpackBytes();
      // remove on the ConcurrentHashMap hands the entry to only one thread, so a response and the
      // timeout loop cannot both call back.
      DeferRpcObject deferCb = this.rpcCallBackMap.remove(Long.valueOf(rpcResp.rpcSeq));
      if (deferCb != null && deferCb.getCallBack() != null) {
        if (rpcResp.ret == 0) {
          deferCb.getCallBack().onSuccess(rpcResp.rspData);
        } else {
          // Non-zero ret passes the response bytes, decoded with the default charset, as the error
          // text.
          deferCb.getCallBack().onFail(rpcResp.ret, new String(rpcResp.rspData));
        }
      }
    } else if (packetType == (short) 2) {
      SUdpLoginChannelDataNode builder = new SUdpLoginChannelDataNode();
      builder.channelId = pb.unpackByte();
      builder.data = pb.unpackBytes();
      handleInputData(builder.data, builder.channelId);
    }
  }

  /**
   * Stamps the start time, then schedules the first health check one period from now.
   */
  private void startHealthCheckLoop() {
    this.lastHealthCheckTime = SystemClock.elapsedRealtime();
    postHealthCheck();
  }

  /**
   * Runs on the work thread. It calls doLoginTask repeatedly, sleeping 1 s and asking for a DNS
   * resync after each failure, until it succeeds, the token is cleared or bRun is false. A proxy
   * session is done once connected. The access session parses the qauth reply, and the result is
   * posted to the main handler whenever parsing succeeds. If there is no reply or parsing fails,
   * it retries after 1 s through loginInner(false) unless stopped.
   */
  final void startLoginLoop() {
    this.bRun = true;
    this.loginThread = true;
    this.isLogined = false;
    this.currentLoginedIp = null;
    boolean success = false;
    if (TextUtils.isEmpty(this.localIPString)) {
      this.localIPString = NetworkInfo2.getLocalIp();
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
      ZusDnsMappingManager.getInstance().asyncReSyncAllot();
      try {
        Thread.sleep(1000L);
      } catch (Exception e2) {
      }
      // Example: with startTime set by a forced login and 31000 ms since then, the first failed
      // round past that point broadcasts connect_timeout and logs the cost. timeOutRepoted then
      // blocks repeats until asyncStartLogin resets it.
      long nowCost = ServerTimeHelper.getInstance().now() - this.startTime;
      if (!this.isRpcProcy() && !this.timeOutRepoted && this.checkTimeOut && nowCost > LOGIN_TIMEOUT) {
        this.timeOutRepoted = true;
        AppUtils.sendBroadcast(new Intent("connect_timeout"));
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
        // Only ret 0 marks the client logged in; other values still reach LoginResultTask below.
        if (ret == 0) {
          this.currentLoginedIp = this.currentIp;
          doTaskAfterLogin();
          // Server time is updated after the deferred calls were sent.
          if (loginResp.srvtime != null) {
            ServerTimeHelper.getInstance().setServerTime(loginResp.srvtime);
          }
        }
        AppContextHolder.mainHandler.post(new LoginResultTask(this, ret,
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
    // Not forced, so startTime stays and the timeout keeps counting from the first forced start.
    loginInner(false);
  }

  final void stopHealthCheckLoop() {
    WorkHandlerManager.getInstance().getMainHandler().removeCallbacks(
        this.healthCheckRunnable);
  }

  /**
   * When logged in, it sends at once and swallows errors. Otherwise it queues an entry with a null
   * callback, which processDeferRpcs sends through notifyRpc, and it starts a login without
   * waiting for the DNS mapping as asyncCall does.
   */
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
    DeferRpcObject deferredRpc = new DeferRpcObject(method, reqBuf,
        null, deaultTimeOut);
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

  /**
   * Forces a login and arms the one-shot timeout report for this attempt.
   */
  public void asyncStartLogin() {
    loginInner(true);
    this.checkTimeOut = true;
    this.timeOutRepoted = false;
  }

  /**
   * Same steps as asyncStartLogin.
   */
  public void asyncStartLoginByCountryChange() {
    loginInner(true);
    this.checkTimeOut = true;
    this.timeOutRepoted = false;
  }

  /**
   * A non-positive time keeps the old period, but the health check is still rescheduled.
   */
  public void changeHealthCheckPeriod(int time) {
    if (time > 0) {
      this.healthCheckPeriod = time;
    }
    postHealthCheck();
  }

  /**
   * Returns true only when a network is available and the local IP differs from the stored one,
   * and then stores the new IP.
   */
  public boolean checkIp() {
    if (!NetworkInfo2.isNetworkAvailable()) {
      return false;
    }
    String newIP = NetworkInfo2.getLocalIp();
    AppUtils.isSameHost(newIP, this.localIPString);
    if (AppUtils.isSameHost(newIP, this.localIPString)) {
      return false;
    }
    this.localIPString = newIP;
    return true;
  }

  public void clearLastLoginServerCache() {
  }

  /**
   * Skipped while a login is pending. Removing the previous reLoginRunnable first makes repeated
   * calls push one login back instead of stacking several.
   */
  public void delayAsyncLogin(long delay) {
    synchronized (this) {
      this.supportDoubleDataChannel = false;
      if (this.loginThread) {
        return;
      }
      try {
        Handler handler = WorkHandlerManager.getInstance().getWorkHandler(
            this.workThread);
        handler.removeCallbacks(this.reLoginRunnable);
        handler.postDelayed(this.reLoginRunnable, delay);
      } catch (Throwable th) {
      }
    }
  }

  /**
   * Every 500 ms it collects entries whose isValid is false, then removes them and fails them with
   * -4. The second pass re-reads each entry under the lock, so one already answered in between is
   * not failed again. The loop never returns.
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
          DeferRpcObject deferredRpc = this.rpcCallBackMap.get(callbackId.longValue());
          if (deferredRpc == null) {
            timeouts.add(callbackId);
          } else if (!deferredRpc.isValid()) {
            timeouts.add(callbackId);
          }
        }
      }
      synchronized (this) {
        for (Long callbackId : timeouts) {
          DeferRpcObject cbinfo = this.rpcCallBackMap.get(callbackId.longValue());
          if (cbinfo != null) {
            this.rpcCallBackMap.remove(callbackId.longValue());
            if (cbinfo.getCallBack() != null) {
              try {
                cbinfo.getCallBack().onFail(-4, "timeouted");
              } catch (Exception e2) {
              }
            }
          }
        }
      }
    }
  }

  public boolean doLoginTask() {
    this.isRpcProcy();
    if (!isValidToken()) {
      return false;
    }
    if (this.activeServers == null) {
      this.activeServers = getAccessDNSMapping();
      if (this.activeServers == null) {
        return false;
      }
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
        // currentIp keeps the URL as listed here, but the stripped "host:port" form after the
        // port-53 fallback.
        this.currentIp = ip;
        return true;
      }
      String oldip = ip;
      if (ip.contains("udp://")) {
        oldip = ip.replace("udp://", "");
      }
      // An entry of bad length ends the whole round, so later servers are not tried.
      if (oldip.length() < 4 || oldip.length() > 1024) {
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
    List<String> newActiveServers = getAccessDNSMapping();
    if (newActiveServers == null) {
      return false;
    }
    boolean isSameIp = false;
    // Same size, with retainAll keeping every new entry, means the same members in any order: [A,
    // B] and [B, A] count as the same.
    if (newActiveServers.size() == this.activeServers.size()) {
      List<String> templist = new LinkedList(newActiveServers);
      templist.retainAll(this.activeServers);
      if (templist.size() == newActiveServers.size()) {
        isSameIp = true;
      }
    }
    if (!isSameIp) {
      this.badServers.clear();
      // badServers becomes the old activeServers list object itself.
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

  /**
   * Returns 0 when no channel is registered or the channel throws.
   */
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

  /**
   * Returns -1 unless logged in with a session.
   */
  public int getFd() {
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

  /**
   * Data is dropped when no channel is registered. Channel exceptions are swallowed so the read
   * loop keeps running.
   */
  public void handleInputData(byte[] msgData, int channelId) {
    if (this.registedDataChannel != null) {
      try {
        this.registedDataChannel.handleInputData(msgData, channelId);
      } catch (Throwable th) {
      }
    }
  }

  /**
   * Every call replaces the callback, address, key, uid and token, but the session, collections,
   * loops and receiver are created only on the first call. A later call does not start a login;
   * updateToken does.
   */
  @Override
  public void initWithInfo(IAccessClientCallBack cb, String accessServerAddr, String eccPubKey, long uid, String token) {
    this.accessDns = accessServerAddr;
    this.iIUdpAccessClientCallBack = cb;
    this.eccpubKey = eccPubKey;
    this.uid = uid;
    this.token = token;
    NetworkInfo2.getNetType();
    this.healthCheckPeriod = 285000;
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
      LocalBroadcastManager.getInstance(AppContextHolder.context).registerReceiver(this.receiver, intent);
    }
  }

  public boolean isRpcProcy() {
    return false;
  }

  public boolean isValidToken() {
    return !TextUtils.isEmpty(this.token);
  }

  /**
   * Stops the login loop, clears loginThread so a later login is not blocked, cancels a pending
   * login and posts the logout task.
   */
  public void logout() {
    this.bRun = false;
    this.loginThread = false;
    WorkHandlerManager.getInstance().getWorkHandler(this.workThread).removeCallbacks(this.startLoginRunnable);
    WorkHandlerManager.getInstance().getWorkHandler(this.workThread).post(new ClientTask(this, 5));
  }

  /**
   * Like logout, but leaves loginThread as it is.
   */
  public void manualLogout() {
    this.bRun = false;
    WorkHandlerManager.getInstance().getWorkHandler(this.workThread).removeCallbacks(this.startLoginRunnable);
    WorkHandlerManager.getInstance().getWorkHandler(this.workThread).post(new ClientTask(this, 6));
  }

  public void onNotify(int jobId, String path, String domain, byte[] body) {
    if (this.registedDataChannel != null) {
      this.registedDataChannel.onNotify(1, jobId, path, domain, body);
    }
  }

  public void registDataChannel(DataChannel dataChannel) {
    this.registedDataChannel = dataChannel;
  }

  /**
   * When not logged in or the session id is 0, the packet is dropped and the callback gets
   * onLossConnect(1).
   */
  public void sendChannelNetPacket(int channelId, byte[] packet) {
    if (this.clientSessionPtr != null && packet != null) {
      try {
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

  /**
   * When logged in, it sends a ".ping" notify. Otherwise it forces a login only when uid is
   * positive and a token is set.
   */
  public void sendHealthCheck() {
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

  public void setiIUdpAccessClientCallBack(IAccessClientCallBack iIUdpAccessClientCallBack) {
    this.iIUdpAccessClientCallBack = iIUdpAccessClientCallBack;
  }

  /**
   * The current list becomes badServers before a forced login starts.
   */
  public void switchServers(List<String> serverList) {
    this.badServers = this.activeServers;
    this.activeServers = serverList;
    loginInner(true);
  }

  /**
   * An empty or null token makes isValidToken false, so the started login stops without trying any
   * server.
   */
  public void updateToken(String token) {
    this.token = token;
    loginInner(true);
  }
}
