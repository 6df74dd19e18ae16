/*
 * Keeps one logged-in TCP session to an access server and carries RPC calls, one-way notifications
 * and raw channel packets over it. Each login runs as a queued task on a named work thread.
 * startLoginLoop walks the mapped servers through doLoginTask and loginToServer, which connects,
 * runs the session handshake and then a "qauth" request, until one server answers. Calls made
 * before login are parked in deferRpcMap and flushed by doTaskAfterLogin. Calls that expect a
 * reply are keyed by sequence id in rpcCallBackMap until onSuccess, onFail or the 500 ms timeout
 * sweep removes them. The isLogined and loginThread flags, guarded by the instance lock, keep
 * logins from overlapping.
 */
package com.draverix.netbase.tcp;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.draverix.base.DevUserLoginRequest;
import com.draverix.base.DevUserLoginResponse;
import com.draverix.base.ENetType;
import com.draverix.netbase.impl.ClientInfoUtil;
import com.draverix.netbase.impl.DeferRpcObject;
import com.draverix.netbase.impl.jnicallback.DataChannel;
import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.draverix.netbase.impl.jniutil.SClientDevInfo;
import com.draverix.netbase.inter.IAccessClient;
import com.draverix.netbase.inter.IAccessClientCallBack;
import com.draverix.netbase.mapping.ZusDnsMappingManager;
import com.draverix.netbase.util.WorkHandlerManager;
import com.draverix.netbase.xray.XrayBackendNegotiation;
import com.squareup.wire.Wire;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.AppConfig;
import app.core.ResponseHolder;
import app.core.ResultNotifier;
import app.core.ClientSession;
import app.core.RpcLogger;
import app.core.ServerTimeHelper;
import app.core.AppContextHolder;
import app.core.ChannelSession;
import app.core.AppUtils;
import app.core.NetworkInfo2;

import okio.ByteString;

/**
 * Acts as the TcpRpcCallBack for replies and as the DataChannel for incoming data from its own
 * ClientSession, and forwards channel traffic to whatever DataChannel is registered.
 */
public class TcpAccessClient implements IAccessClient, TcpRpcCallBack, DataChannel {

    private static final int AccessType = 2;
    private static final int CONNECT_JOBID = 1;
    private static final int HEALTH_CHECK_MOBILE = 270000;
    /**
     * Health-check periods are in milliseconds: 60 s on Wi-Fi and 270 s (4.5 min) on other network
     * types.
     */
    private static final int HEALTH_CHECK_WIFI = 60000;
    /**
     * Milliseconds of failed login attempts, counted from startTime, after which startLoginLoop
     * reports a connect timeout once.
     */
    private static final int LOGIN_TIMEOUT = 30000;
    private static final int deaultTimeOut = 10000;
    private static TcpAccessClient mTcpAccessClient;

    protected final String TAG = getTag();
    private final String workThread = getWorkThread();
    private String accessDns;
    IAccessClientCallBack iITcpAccessClientCallBack;
    private boolean inited;
    /**
     * Receives forwarded notifications and input data; when null, these are dropped and
     * getChannelId returns 0.
     */
    private DataChannel registedDataChannel;
    /**
     * Server-clock time at which the current login effort began; loginInner(false) keeps it, so
     * the timeout check spans every retry.
     */
    private long startTime;
    protected long lastRpcCallTime;
    int healthCheckPeriod = HEALTH_CHECK_MOBILE;
    /**
     * Pending calls that expect a reply, keyed by the sequence id they were sent with; removal
     * decides which path (reply, failure or timeout) fires the callback.
     */
    private Map<Integer, DeferRpcObject> rpcCallBackMap;
    /**
     * Calls queued while not logged in; guarded by the instance lock and emptied by
     * processDeferRpcs after login.
     */
    protected List<DeferRpcObject> deferRpcMap;
    private String eccpubKey;
    private String srvEccPubKey;
    protected ClientSession clientSessionPtr;
    protected long uid;
    protected String token;
    /**
     * Set only by doTaskAfterLogin; reset whenever a login starts or a dead session is detected.
     */
    protected boolean isLogined = false;
    String currentLoginedIp;
    /**
     * Raw "qauth" reply bytes from the last attempt; non-empty means the server answered, and
     * startLoginLoop parses it.
     */
    byte[] loginRspData;
    long lastHealthCheckTime;
    private String localIPString;
    private String loginSuccessServer;
    private boolean supportDoubleDataChannel = false;
    /**
     * Servers tried in order by doLoginTask; after a full failed pass it is swapped for a fresh
     * mapping.
     */
    private List<String> activeServers = new LinkedList();
    private List<String> badServers = new LinkedList();
    /**
     * Enabled by asyncStartLogin; together with timeOutRepoted it limits the connect_timeout
     * broadcast to once per started login.
     */
    private boolean checkTimeOut = false;
    private boolean timeOutRepoted = false;
    protected Runnable healthCheckRunnable = new TcpClientTask(this, 2);
    private Runnable reLoginRunnable = new TcpClientTask(this, 6);
    /**
     * True while a login task is queued or running; loginInner and delayAsyncLogin post nothing
     * while it is set.
     */
    boolean loginThread = false;
    /**
     * Cleared by logout and manualLogout so that the login loop and doLoginTask stop at their next
     * check.
     */
    boolean bRun = false;
    private BroadcastReceiver receiver = new NetworkStateReceiver(this);
    // Sequence ids start at a random offset above 2^30 - 1
    protected int seqId = (new Random().nextInt(100000) + 1073741823);
    private String currentIp;
    private Runnable startLoginRunnable = new TcpClientTask(this, 3);

    /**
     * Lazily creates the single shared instance, with a second null check inside the class lock so
     * that two racing first calls build only one.
     */
    public static TcpAccessClient getInstance() {
        if (mTcpAccessClient == null) {
            synchronized (TcpAccessClient.class) {
                if (mTcpAccessClient == null) {
                    mTcpAccessClient = new TcpAccessClient();
                }
            }
        }
        return mTcpAccessClient;
    }

    /**
     * Maps the NetworkInfo2 code onto ENetType: 1 and 5 give WIFI, 2 gives 2G, 4 gives 4G, and 0,
     * 3 or any other code fall back to 3G.
     */
    public static int getNetTypeForUdp() {
        ENetType eNetType = ENetType.ENETWORK_TYPE_3G;
        int value = eNetType.getValue();
        switch (NetworkInfo2.getNetType()) {
            case 0:
                return eNetType.getValue();
            case 1:
                return ENetType.ENETWORK_TYPE_WIFI.getValue();
            case 2:
                return ENetType.ENETWORK_TYPE_2G.getValue();
            case 3:
                return eNetType.getValue();
            case 4:
                return ENetType.ENETWORK_TYPE_4G.getValue();
            case 5:
                return ENetType.ENETWORK_TYPE_WIFI.getValue();
            default:
                return value;
        }
    }

    /**
     * Formats one argument with an English locale so digits and separators do not change with the
     * device language.
     */
    private static <T> String formatStr(String format, T arg) {
        return String.format(Locale.ENGLISH, format, new Object[]{arg});
    }

    private void doCheckDeferRpcLoop() {
        WorkHandlerManager.getInstance().getWorkHandler("doCheckDeferRpcLoop").post(new TcpClientTask(this, 1));
    }

    /**
     * Sends each parked call with a fresh sequence id under the instance lock, then empties the
     * queue. Calls with a callback get their real send time stamped and are put into
     * rpcCallBackMap before sending, so a fast reply can find them. Calls without one are sent
     * once and forgotten. A Throwable escaping this work fails the call with code -1 and drops its
     * map entry.
     */
    private void processDeferRpcs() {
        synchronized (this) {
            int i = 0;
            for (DeferRpcObject next : this.deferRpcMap) {
                try {
                    i = getSeqId();
                    if (next.getCallBack() != null) {
                        next.setRealsendms(SystemClock.elapsedRealtime());
                        this.rpcCallBackMap.put(Integer.valueOf(i), next);
                        ClientSession clientSession = this.clientSessionPtr;
                        try {
                            clientSession.sendMessage(i, next.getMethod(), next.getParam(), this);
                        } catch (Exception ignored) {
                        }
                    } else {
                        String method = next.getMethod();
                        ClientSession clientSession2 = this.clientSessionPtr;
                        try {
                            clientSession2.sendMessage(i, method, next.getParam(), (TcpRpcCallBack) null);
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Throwable th) {
                    RpcCallBack rpcCallBack = next.getCallBack();
                    if (rpcCallBack != null) {
                        try {
                            rpcCallBack.onFail(-1, "");
                        } catch (Throwable ignored) {
                        }
                        this.rpcCallBackMap.remove(Integer.valueOf(i));
                    }
                }
            }
            this.deferRpcMap.clear();
        }
    }

    private void doCheckRpcCallbackTimeoutLoop() {
        WorkHandlerManager.getInstance().getWorkHandler("doCheckRpcCallbackTimeoutLoop").post(new TcpClientTask(this, 0));
    }

    /**
     * Never returns: every 500 ms it sweeps rpcCallBackMap, so it must run on a thread of its own.
     * It has two locked passes. The first collects ids whose entry is null or reports !isValid().
     * The second fails those with -4 "timeouted". The second pass reads each entry again and acts
     * only if it is still present, so a call that onSuccess or onFail has already removed is not
     * failed a second time.
     */
    public void doCheckRpcCallbackTimeoutLoopTask() {
        while (true) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Collect calls that are gone or past their timeout, then fail them
            ArrayList arrayList = new ArrayList();
            synchronized (this) {
                for (int intValue : this.rpcCallBackMap.keySet()) {
                    long id = (long) intValue;
                    DeferRpcObject deferredRpc = this.rpcCallBackMap.get(Integer.valueOf(intValue));
                    if (deferredRpc == null) {
                        arrayList.add(Long.valueOf(id));
                    } else if (!deferredRpc.isValid()) {
                        arrayList.add(Long.valueOf(id));
                    }
                }
            }
            synchronized (this) {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    long longValue = ((Long) it.next()).longValue();
                    // Ids are widened to long for the list and narrowed back here. This
                    // round-trips exactly because they began as int keys.
                    DeferRpcObject deferredRpc2 = this.rpcCallBackMap.get(Integer.valueOf((int) longValue));
                    if (deferredRpc2 != null) {
                        this.rpcCallBackMap.remove(Integer.valueOf((int) longValue));
                        RpcCallBack rpcCallBack = deferredRpc2.getCallBack();
                        if (rpcCallBack != null) {
                            try {
                                rpcCallBack.onFail(-4, "timeouted");
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void initWithInfo(IAccessClientCallBack accessClientCallBack, String accessDns, String eccpubKey, long uid, String token) {
        this.accessDns = accessDns;
        this.iITcpAccessClientCallBack = accessClientCallBack;
        this.eccpubKey = eccpubKey;
        this.uid = uid;
        this.token = token;
        // NetworkInfo2 type 1 selects the 60 s Wi-Fi period; every other type gets 270 s.
        this.healthCheckPeriod = NetworkInfo2.getNetType() == 1 ? HEALTH_CHECK_WIFI : HEALTH_CHECK_MOBILE;
        if (!this.inited) {
            this.clientSessionPtr = new ClientSession();
            this.clientSessionPtr.callbackChannel = this;
            this.inited = true;
            this.bRun = true;
            this.deferRpcMap = new LinkedList();
            this.rpcCallBackMap = new ConcurrentHashMap();
            getAccessDNSMapping();
            doCheckDeferRpcLoop();
            doCheckRpcCallbackTimeoutLoop();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_ZUSJOB");
            intentFilter.addAction("kNotifDomainIPChanged");
            // Listens on the local broadcast bus for the two actions above; NetworkStateReceiver
            // decides what to do with them.
            LocalBroadcastManager.getInstance(AppContextHolder.context).registerReceiver(this.receiver, intentFilter);
        }
    }

    /**
     * A new token restarts login at once and resets the timeout clock.
     */
    public void updateToken(String token) {
        this.token = token;
        loginInner(true);
    }

    public boolean isValidToken() {
        return !TextUtils.isEmpty(this.token);
    }

    public int getSessionType() {
        return 0;
    }

    public boolean isRpcProcy() {
        return false;
    }

    public String getTag() {
        return getClass().getSimpleName();
    }

    public String getWorkThread() {
        return "TcpAccessClient";
    }

    /**
     * While logged in it re-logs in only if the first mapped server is no longer the same host as
     * the current one. A null or empty mapping leaves the session alone. When not logged in it
     * always starts a login.
     */
    final void checkNeedRelogin() {
        if (this.isLogined) {
            List<String> accessDNSMapping = getAccessDNSMapping();
            if (accessDNSMapping == null || accessDNSMapping.isEmpty()) {
                return;
            }
            String loginedIp = getCurrentLoginedIp();
            if (!TextUtils.isEmpty(loginedIp) && AppUtils.isSameHost(accessDNSMapping.get(0), loginedIp)) {
                return;
            }
        }
        asyncStartLogin();
    }

    /**
     * Only one login can be queued: when loginThread is already set this only clears
     * supportDoubleDataChannel. Otherwise it marks the client as logged out, posts
     * startLoginRunnable to the work thread and reports onLogining(2) to the listener.
     */
    final void loginInner(boolean resetStartTime) {
        synchronized (this) {
            this.supportDoubleDataChannel = false;
            if (!this.loginThread) {
                if (resetStartTime) {
                    this.startTime = ServerTimeHelper.getInstance().now();
                }
                this.loginThread = true;
                this.isLogined = false;
                try {
                    WorkHandlerManager.getInstance().getWorkHandler(this.workThread).post(this.startLoginRunnable);
                    IAccessClientCallBack callBack = this.iITcpAccessClientCallBack;
                    if (callBack != null) {
                        callBack.onLogining(2);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Blocking; returns true only if the server answered the "qauth" request with a non-empty
     * body. timeoutSeconds is turned into milliseconds for the connect timeout, the read timeout,
     * the handshake wait and the auth wait alike. doLoginTask passes 10, so each step may take up
     * to 10000 ms.
     */
    private boolean loginToServer(String server, int timeoutSeconds) {
        if (!isValidToken()) {
            return false;
        }
        this.loginRspData = null;
        String prefix = "tcp://";
        if (server.contains(prefix)) {
            server = server.replace(prefix, "");
        }
        if (server.length() < 4 || server.length() > 1024) {
            return false;
        }
        String[] split = server.split(":");
        String host = getUtf8(split[0]);
        int port = split.length >= 2 ? Integer.parseInt(split[1]) : 443;
        NetworkInfo2.refreshNetState();
        // The result is Base64-decoded (default flags) into the session key before any socket is
        // opened.
        this.srvEccPubKey = AppConfig.serverEccPubKey("OjGarge2xzQRfuXtIr56euRrmrG7t633x2WjPdAWWAM=");
        isRpcProcy();
        SClientDevInfo.getInstance();
        this.clientSessionPtr.key = Base64.decode(this.srvEccPubKey, 0);
        this.isLogined = false;
        ClientSession clientSession = this.clientSessionPtr;
        int initSeqId = getSeqId();
        boolean initialized = false;
        // Any earlier channel and session are closed and cleared first, so a retry never reuses a
        // socket from a failed attempt.
        if (clientSession.channel != null) {
            try {
                clientSession.channel.close();
            } catch (Exception ignored) {
            }
            clientSession.channel = null;
        }
        if (clientSession.session != null) {
            try {
                clientSession.session.close();
            } catch (Exception ignored) {
            }
            clientSession.session = null;
        }
        try {
            InetSocketAddress inetSocketAddress = new InetSocketAddress(host, port);
            clientSession.channel = SocketChannel.open();
            Socket socket = clientSession.channel.socket();
            socket.connect(inetSocketAddress, timeoutSeconds * 1000);
            socket.setSoTimeout(timeoutSeconds * 1000);
            UUID.randomUUID().toString().replaceAll("-", "");
            SocketChannel socketChannel = clientSession.channel;
            DataChannel dataChannel = clientSession.callbackChannel;
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) AppContextHolder.context.getSystemService("connectivity")).getActiveNetworkInfo();
            // True for Wi-Fi, WiMAX or a mobile connection with one of the faster subtypes
            boolean fastNetwork;
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                if (activeNetworkInfo.getType() != 1 && 6 != activeNetworkInfo.getType()) {
                    if (activeNetworkInfo.getType() != 0 && activeNetworkInfo.getType() != 4 && activeNetworkInfo.getType() != 5 && activeNetworkInfo.getType() != 2 && activeNetworkInfo.getType() != 3) {
                        fastNetwork = false;
                    } else {
                        // These subtype codes are the platform TelephonyManager values for UMTS,
                        // EVDO 0/A/B, HSDPA, HSUPA, HSPA, LTE, eHRPD and HSPA+.
                        switch (activeNetworkInfo.getSubtype()) {
                            case 3:
                            case 5:
                            case 6:
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                                fastNetwork = true;
                                break;
                            default:
                                fastNetwork = false;
                                break;
                        }
                    }
                } else {
                    fastNetwork = true;
                }
            } else {
                fastNetwork = false;
            }
            ChannelSession tcpSession = clientSession.session = new ChannelSession(socketChannel, dataChannel, fastNetwork);
            try {
                tcpSession.sessionId = new String(clientSession.sessionId, "utf-8");
            } catch (Exception ignored) {
            }
            // Handshake on the new session, tagged with the sequence id taken before the
            // connection began; any exception before or inside it leaves initialized false.
            initialized = clientSession.sendAndAwait(initSeqId, timeoutSeconds * 1000);
        } catch (Exception ignored) {
        }
        if (initialized) {
            String.format(Locale.ENGLISH, "loginToServer %s syncInitSession Success", new Object[]{server});
            if (!isRpcProcy()) {
                HashMap hashMap = new HashMap();
                hashMap.put("accessServerPort", server);
                RpcLogger.logEvent("InitSessionSuccess", hashMap);
            }
            // isRpcProcy is false in this class, so this early success without auth is taken only
            // when a subclass overrides it.
            if (isRpcProcy()) {
                this.loginSuccessServer = host;
                return true;
            }
            // The auth request carries the token, the uid, the current wall-clock time as
            // loginseq, client device info, and optional negotiation bytes taken as a snapshot
            // from XrayBackendNegotiation.
            DevUserLoginRequest.Builder builder = new DevUserLoginRequest.Builder();
            builder.token(this.token);
            builder.uid(this.uid);
            builder.loginseq(System.currentTimeMillis());
            builder.devInfo(ClientInfoUtil.getClientInfo());
            byte[] requestExtra = XrayBackendNegotiation.snapshotRequestExtraBytes();
            builder.extradata(requestExtra != null ? ByteString.of(requestExtra) : null);
            try {
                this.loginRspData = null;
                ClientSession clientSession2 = this.clientSessionPtr;
                long authSeqId = (long) getSeqId();
                byte[] byteArray = builder.build().toByteArray();
                int waitMillis = timeoutSeconds * 1000;
                ResponseHolder responseHolder = new ResponseHolder();
                ResultNotifier resultNotifier = new ResultNotifier(responseHolder);
                try {
                    clientSession2.sendMessage((int) authSeqId, "qauth", byteArray, resultNotifier);
                    // status -1 means no reply yet. Checking it under the holder's lock before
                    // waiting means a reply that arrived during sendMessage is not missed. The
                    // wait ends on notify or after waitMillis, and data may still be null.
                    synchronized (responseHolder) {
                        try {
                            if (responseHolder.status == -1) {
                                responseHolder.wait((long) waitMillis);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    this.loginRspData = responseHolder.data;
                } catch (Exception ignored) {
                }
                if (this.loginRspData != null && this.loginRspData.length > 0) {
                    this.loginSuccessServer = host;
                    return true;
                }
            } catch (Exception ignored) {
                formatStr("loginToServer %s AuthLogin Unkown Exception Failed", server);
            }
            if (!isRpcProcy()) {
                HashMap hashMap2 = new HashMap();
                hashMap2.put("accessServerPort", server);
                hashMap2.put("success", "false");
                RpcLogger.logEvent("LoginToAccess", hashMap2);
            }
        } else {
            formatStr("loginToServer %s syncInitSession Failed", server);
            if (!isRpcProcy()) {
                HashMap hashMap3 = new HashMap();
                hashMap3.put("accessServerPort", server);
                RpcLogger.logEvent("InitSessionError", hashMap3);
            }
        }
        return false;
    }

    /**
     * Encodes with the platform default charset and decodes as UTF-8; the input comes back
     * unchanged if that throws.
     */
    private String getUtf8(String text) {
        try {
            return new String(text.getBytes(), "UTF-8");
        } catch (Exception ignored) {
            return text;
        }
    }

    private boolean hasInternet() {
        return NetworkInfo2.isNetworkAvailable();
    }

    /**
     * A period of zero or less keeps the current value, but the health check is still rescheduled.
     */
    public void changeHealthCheckPeriod(int period) {
        if (period > 0) {
            this.healthCheckPeriod = period;
        }
        postHealthCheck();
    }

    /**
     * Returns the current value and then increments it under the instance lock, so concurrent
     * callers get distinct ids. For example, 1073741900 is returned first and the next call gets
     * 1073741901.
     */
    final synchronized int getSeqId() {
        int current;
        current = this.seqId;
        this.seqId = current + 1;
        return current;
    }

    /**
     * Removing first keeps at most one health-check run pending on the default work handler.
     */
    final void postHealthCheck() {
        WorkHandlerManager.getInstance().getDefaultWorkHandler().removeCallbacks(this.healthCheckRunnable);
        WorkHandlerManager.getInstance().getDefaultWorkHandler().postDelayed(this.healthCheckRunnable, (long) this.healthCheckPeriod);
    }

    private void startHealthCheckLoop() {
        this.lastHealthCheckTime = SystemClock.elapsedRealtime();
        postHealthCheck();
    }

    final void stopHealthCheckLoop() {
        WorkHandlerManager.getInstance().getDefaultWorkHandler().removeCallbacks(this.healthCheckRunnable);
    }

    /**
     * Resends every pending call that was last stamped at least 500 ms ago, using its original
     * sequence id so the reply still matches its map entry. Calls flushed a moment earlier by
     * processDeferRpcs carry a fresh stamp and are skipped.
     */
    private void processWaitAsyncCalls() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        synchronized (this) {
            for (Integer key : this.rpcCallBackMap.keySet()) {
                int callSeqId = key.intValue();
                DeferRpcObject deferredRpc = this.rpcCallBackMap.get(Integer.valueOf(callSeqId));
                if (deferredRpc != null && elapsedRealtime - deferredRpc.getRealsendms() >= 500) {
                    if (deferredRpc.getCallBack() != null) {
                        String method = deferredRpc.getMethod();
                        ClientSession clientSession = this.clientSessionPtr;
                        byte[] data = deferredRpc.getParam();
                        SystemClock.elapsedRealtime();
                        try {
                            clientSession.sendMessage(callSeqId, method, data, this);
                        } catch (Exception ignored) {
                        }
                    } else {
                        String method2 = deferredRpc.getMethod();
                        ClientSession clientSession2 = this.clientSessionPtr;
                        byte[] data2 = deferredRpc.getParam();
                        SystemClock.elapsedRealtime();
                        try {
                            clientSession2.sendMessage(callSeqId, method2, data2, (TcpRpcCallBack) null);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
    }

    /**
     * The order matters. isLogined and loginThread are set first so new calls go out directly and
     * logins can be queued again. The queued calls are flushed next. Calls left pending from the
     * old session are resent last.
     */
    private void doTaskAfterLogin() {
        this.isLogined = true;
        this.loginThread = false;
        startHealthCheckLoop();
        processDeferRpcs();
        processWaitAsyncCalls();
    }

    /**
     * Runs on the work thread and blocks until login succeeds, bRun is cleared or the token is
     * empty. Each failed pass asks for a fresh server allocation and sleeps 1 s. A parsed reply
     * with ret 0 completes login. Any parsed reply is posted to the main thread as a
     * LoginResultTask and ends the loop. No reply or an unparsable one schedules a new login task.
     */
    final void startLoginLoop() {
        this.bRun = true;
        this.loginThread = true;
        this.isLogined = false;
        this.currentLoginedIp = null;
        if (TextUtils.isEmpty(this.localIPString)) {
            this.localIPString = NetworkInfo2.getLocalIp();
        }
        isRpcProcy();
        this.activeServers = getAccessDNSMapping();
        boolean loggedIn = false;
        // loggedIn keeps its false value when doLoginTask throws, so an exception counts as a
        // failed pass.
        while (this.bRun && isValidToken()) {
            try {
                this.loginRspData = null;
                if (this.activeServers == null) {
                    this.activeServers = getAccessDNSMapping();
                }
                loggedIn = doLoginTask();
            } catch (Exception e) {
                e.toString();
            }
            if (loggedIn) {
                break;
            }
            ZusDnsMappingManager.getInstance().asyncReSyncAllot();
            try {
                Thread.sleep(1000);
            } catch (Exception ignored) {
            }
            // For example, with startTime at 0 and now at 31000, the cost of 31000 exceeds 30000
            // and the timeout is reported, but only if asyncStartLogin enabled checkTimeOut and
            // nothing was reported yet.
            long cost = ServerTimeHelper.getInstance().now() - this.startTime;
            if (!isRpcProcy() && !this.timeOutRepoted && this.checkTimeOut && cost > LOGIN_TIMEOUT) {
                this.timeOutRepoted = true;
                AppUtils.sendBroadcast(new Intent("connect_timeout"));
                HashMap hashMap = new HashMap();
                hashMap.put("cost", "" + cost);
                RpcLogger.logEvent("VPNConnectTimeOut", hashMap);
            }
        }
        if (isRpcProcy() && loggedIn) {
            this.currentLoginedIp = this.currentIp;
            synchronized (this) {
                this.loginThread = false;
            }
            doTaskAfterLogin();
            return;
        }
        if (this.bRun && isValidToken()) {
            byte[] responseData = this.loginRspData;
            if (responseData != null && responseData.length > 0) {
                try {
                    // The reply is decoded as a Wire protobuf message; a decode failure falls
                    // through to the retry path below.
                    DevUserLoginResponse devUserLoginResponse = new Wire().parseFrom(this.loginRspData, DevUserLoginResponse.class);
                    int ret = devUserLoginResponse.ret;
                    String clientIp = devUserLoginResponse.clientip;
                    String ipCountry = devUserLoginResponse.ipcountry;
                    ByteString byteString = devUserLoginResponse.extradata;
                    byte[] extraData = byteString != null ? byteString.toByteArray() : null;
                    XrayBackendNegotiation.captureLoginResponse(extraData);
                    ZusDnsMappingManager.getInstance().setClientExternIp(clientIp);
                    // loginThread is cleared before the ret check, so a non-zero ret ends this
                    // login without queuing a retry.
                    synchronized (this) {
                        this.loginThread = false;
                    }
                    if (ret == 0) {
                        this.currentLoginedIp = this.currentIp;
                        doTaskAfterLogin();
                        if (devUserLoginResponse.srvtime != null) {
                            ServerTimeHelper.getInstance().setServerTime(devUserLoginResponse.srvtime);
                        }
                    }
                    LoginResultTask loginResultTask = new LoginResultTask(this, ret, clientIp, ipCountry, extraData);
                    AppContextHolder.mainHandler.post(loginResultTask);
                    return;
                } catch (Exception ignored) {
                }
            }
        }
        // loginThread must be cleared here, or the loginInner call below would see a login in
        // progress and post nothing.
        synchronized (this) {
            this.loginThread = false;
        }
        String.format(Locale.ENGLISH, "Exit loginThreadFunc,bRun=%s,tokenSize=%s", new Object[]{Boolean.valueOf(this.bRun), this.token});
        if (this.bRun && isValidToken()) {
            try {
                Thread.sleep(1000);
            } catch (Exception ignored) {
            }
            // false keeps the original startTime, so the 30 s timeout counts the whole login
            // effort and not just this retry.
            loginInner(false);
        }
    }

    public void clearLastLoginServerCache() {
    }

    /**
     * Non-proxy clients get the sorted server list for accessDns, proxy clients the plain mapping;
     * the result may be null.
     */
    public List<String> getAccessDNSMapping() {
        List<String> list;
        String dns = this.accessDns;
        if (!isRpcProcy()) {
            list = ZusDnsMappingManager.getInstance().getServerSortedMapping(dns);
        } else {
            list = ZusDnsMappingManager.getInstance().getServerMapping(dns);
        }
        if (list != null) {
            list.size();
        }
        return list;
    }

    /**
     * Tries each active server in order, stopping early if the network drops or bRun is cleared;
     * success records the server in currentIp. After a full failed pass it compares the fresh
     * mapping as a set. For example, [A,B] against [B,A] counts as the same, while [A,C] keeps
     * only A, so 1 ≠ 2 and the list counts as changed.
     */
    public boolean doLoginTask() {
        boolean sameServers;
        isRpcProcy();
        if (!isValidToken()) {
            return false;
        }
        boolean firstServer = true;
        for (String next : this.activeServers) {
            if (!hasInternet() || !this.bRun) {
                return false;
            }
            if (firstServer) {
                firstServer = false;
            }
            if (loginToServer(next, 10)) {
                this.currentIp = next;
                return true;
            }
            this.badServers.add(next);
        }
        List<String> accessDNSMapping = getAccessDNSMapping();
        if (accessDNSMapping.size() == this.activeServers.size()) {
            LinkedList linkedList = new LinkedList(accessDNSMapping);
            linkedList.retainAll(this.activeServers);
            sameServers = linkedList.size() == accessDNSMapping.size();
        } else {
            sameServers = false;
        }
        // On a changed list the servers just tried become badServers and the fresh list becomes
        // active; otherwise badServers is emptied.
        if (!sameServers) {
            this.badServers.clear();
            this.badServers = this.activeServers;
            this.activeServers = accessDNSMapping;
            return false;
        }
        this.badServers.clear();
        this.activeServers = accessDNSMapping;
        return false;
    }

    /**
     * Schedules reLoginRunnable after delayMillis and replaces any pending one. Nothing is
     * scheduled while a login is in progress.
     */
    public void delayAsyncLogin(long delayMillis) {
        synchronized (this) {
            this.supportDoubleDataChannel = false;
            if (!this.loginThread) {
                try {
                    Handler handler = WorkHandlerManager.getInstance().getWorkHandler(this.workThread);
                    handler.removeCallbacks(this.reLoginRunnable);
                    handler.postDelayed(this.reLoginRunnable, delayMillis);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Starts a login with a fresh start time and re-enables the one-time connect-timeout report.
     */
    public void asyncStartLogin() {
        loginInner(true);
        this.checkTimeOut = true;
        this.timeOutRepoted = false;
    }

    /**
     * A live session gets a ".ping" notification. A dropped or unfinished one triggers a new
     * login, but only with a positive uid and a token.
     */
    public void sendHealthCheck() {
        if (this.isLogined && !this.clientSessionPtr.isDisconnected()) {
            try {
                asyncNotify(".ping", "ping".getBytes());
            } catch (Throwable ignored) {
            }
        } else if (this.uid > 0 && isValidToken()) {
            loginInner(true);
        }
    }

    @Override
    public void asyncNotify(String method, byte[] data) {
        if (this.isLogined) {
            try {
                ClientSession clientSession = this.clientSessionPtr;
                int notifySeqId = getSeqId();
                try {
                    clientSession.sendMessage(notifySeqId, method, data, (TcpRpcCallBack) null);
                } catch (Exception ignored) {
                }
            } catch (Throwable ignored) {
            }
        } else {
            DeferRpcObject deferredRpc = new DeferRpcObject(method, data, null, 10000);
            synchronized (this) {
                this.deferRpcMap.add(deferredRpc);
            }
            asyncStartLogin();
        }
    }

    @Override
    public void asyncCall(String method, byte[] data, int timeout, RpcCallBack rpcCallBack) {
        int callSeqId = 0;
        // A session that dropped while still flagged as logged in is reset here, so the call below
        // takes the deferred path.
        if (this.isLogined && this.clientSessionPtr.isDisconnected()) {
            this.isLogined = false;
            this.loginThread = false;
            asyncStartLogin();
        }
        this.lastRpcCallTime = SystemClock.elapsedRealtime();
        DeferRpcObject deferredRpc = new DeferRpcObject(method, data, rpcCallBack, timeout);
        if (this.isLogined) {
            try {
                callSeqId = getSeqId();
                synchronized (this) {
                    // Registered before sending so that a reply arriving before sendMessage
                    // returns still finds its callback.
                    this.rpcCallBackMap.put(Integer.valueOf(callSeqId), deferredRpc);
                }
                ClientSession clientSession = this.clientSessionPtr;
                try {
                    clientSession.sendMessage(callSeqId, method, data, this);
                } catch (Exception ignored) {
                }
            } catch (Throwable th) {
                if (rpcCallBack != null) {
                    try {
                        rpcCallBack.onFail(-1, "");
                    } catch (Throwable ignored) {
                    }
                    this.rpcCallBackMap.remove(Integer.valueOf(callSeqId));
                }
            }
        } else {
            synchronized (this) {
                this.deferRpcMap.add(deferredRpc);
            }
            // If the DNS mapping is not loaded yet, login waits 2000 ms so that it does not start
            // with an empty server list.
            if (ZusDnsMappingManager.getInstance().isAlreadyLoaded()) {
                asyncStartLogin();
            } else {
                delayAsyncLogin(2000);
            }
        }
    }

    /**
     * retryCount and retryInterval are ignored; this behaves exactly like the four-argument
     * asyncCall.
     */
    public void asyncCall(String method, byte[] data, int timeout, RpcCallBack rpcCallBack, int retryCount, int retryInterval) {
        asyncCall(method, data, timeout, rpcCallBack);
    }

    @Override
    public void asyncRetryCall(String method, byte[] data, int timeout, RpcCallBack rpcCallBack) {
        asyncCall(method, data, timeout, rpcCallBack);
    }

    public void asyncStartLoginByCountryChange() {
        loginInner(true);
        this.checkTimeOut = true;
        this.timeOutRepoted = false;
    }

    /**
     * Stops the login loop and cancels a queued login before posting task 4. Unlike manualLogout
     * it also clears loginThread, so a later loginInner can queue a new login.
     */
    public void logout() {
        this.bRun = false;
        this.loginThread = false;
        WorkHandlerManager.getInstance().getWorkHandler(this.workThread).removeCallbacks(this.startLoginRunnable);
        WorkHandlerManager.getInstance().getWorkHandler(this.workThread).post(new TcpClientTask(this, 4));
    }

    public void manualLogout() {
        this.bRun = false;
        WorkHandlerManager.getInstance().getWorkHandler(this.workThread).removeCallbacks(this.startLoginRunnable);
        WorkHandlerManager.getInstance().getWorkHandler(this.workThread).post(new TcpClientTask(this, 5));
    }

    @Override
    public void onSuccess(int callSeqId, int code, byte[] data) {
        DeferRpcObject remove = this.rpcCallBackMap.remove(Integer.valueOf(callSeqId));
        if (remove != null) {
            RpcCallBack rpcCallBack = remove.getCallBack();
            if (rpcCallBack != null) {
                rpcCallBack.onSuccess(data);
            }
        }
    }

    @Override
    public void onFail(int callSeqId, int code, String message) {
        DeferRpcObject remove = this.rpcCallBackMap.remove(Integer.valueOf(callSeqId));
        if (remove != null) {
            RpcCallBack rpcCallBack = remove.getCallBack();
            if (rpcCallBack != null) {
                rpcCallBack.onFail(code, message);
            }
        }
    }

    @Override
    public void onNotify(int channelType, int code, String method, String extra, byte[] data) {
        DataChannel dataChannel = this.registedDataChannel;
        if (dataChannel != null) {
            dataChannel.onNotify(2, code, method, extra, data);
        }
    }

    public void registDataChannel(DataChannel dataChannel) {
        this.registedDataChannel = dataChannel;
    }

    @Override
    public int getChannelId() {
        if (this.registedDataChannel == null) {
            return 0;
        }
        try {
            return this.registedDataChannel.getChannelId();
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Returns true only when the network is up and the local IP differs from the one stored, which
     * it then replaces; an unavailable network leaves the stored IP as it is.
     */
    public boolean checkIp() {
        if (!NetworkInfo2.isNetworkAvailable()) {
            return false;
        }
        String localIp = NetworkInfo2.getLocalIp();
        AppUtils.isSameHost(localIp, this.localIPString);
        if (AppUtils.isSameHost(localIp, this.localIPString)) {
            return false;
        }
        this.localIPString = localIp;
        return true;
    }

    public String getCurrentLoginedIp() {
        return this.currentLoginedIp;
    }

    public void setiITcpAccessClientCallBack(IAccessClientCallBack accessClientCallBack) {
        this.iITcpAccessClientCallBack = accessClientCallBack;
    }

    /**
     * The current list becomes badServers and the given one becomes active before a fresh login
     * with a reset start time.
     */
    public void switchServers(List<String> servers) {
        this.badServers = this.activeServers;
        this.activeServers = servers;
        loginInner(true);
    }

    /**
     * Each raw packet takes its own sequence id. When not logged in or disconnected, the packet is
     * dropped and the listener gets onLossConnect(2).
     */
    public void sendChannelNetPacket(int channelId, byte[] packet) {
        if (this.clientSessionPtr != null && packet != null) {
            try {
                if (!this.isLogined || this.clientSessionPtr.isDisconnected()) {
                    if (this.iITcpAccessClientCallBack != null) {
                        this.iITcpAccessClientCallBack.onLossConnect(2);
                    }
                } else {
                    this.clientSessionPtr.sendRaw(getSeqId(), channelId, packet);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * No socket descriptor is exposed by this client, so this and the two getters below return -1.
     */
    public int getFd() {
        return -1;
    }

    public int getDnsFd() {
        return -1;
    }

    public int getByPassFd() {
        return -1;
    }

    @Override
    public void handleInputData(byte[] data, int length) {
        DataChannel dataChannel = this.registedDataChannel;
        if (dataChannel != null) {
            try {
                dataChannel.handleInputData(data, length);
            } catch (Throwable ignored) {
            }
        }
    }

}
