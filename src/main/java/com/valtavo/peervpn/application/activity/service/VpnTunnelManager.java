/*
 * Runs a native tunnel that reads packets from the VPN TUN descriptor and forwards them either to
 * a remote host over the chosen transport or to a local Xray SOCKS port. start and startXray both
 * go through startInternal, which duplicates the TUN descriptor, passes the raw fd to
 * PeerSocksAndroidLwip.startWithTransport and stores the returned handle under tunnelLock; stop
 * swaps that handle to 0 and shuts down the native tunnel and any Xray runtime. After a start, the
 * caller blocks in waitForNativeTunnelReady or waitForH2Ready, then calls setActive(true). That
 * publishes status 3 and arms a watchdog on the service's work handler, which re-posts itself each
 * second, reports status 2 while the tunnel is down and asks the service for recovery. Status
 * changes are broadcast and refresh the foreground notification, and a separate bootstrap TUN
 * descriptor is kept under its own lock.
 */
package com.valtavo.peervpn.application.activity.service;

import android.content.Intent;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import com.draverix.android.log.MyLog;
import com.draverix.netbase.transport.AllotTransportSelector;
import com.draverix.netbase.xray.XrayAccessContract;
import com.valtavo.peersocks.PeerSocksAndroidLwip;
import com.valtavo.peervpn.application.activity.service.xray.XrayRuntimeManager;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.core.AppSession;
import app.core.AppUtils;
import app.core.DeviceIdProvider;
import app.core.UserSession;

/**
 * Manages the native PeerSocks TUN2SOCKS tunnel lifecycle.
 */
class VpnTunnelManager {
    private static final String TAG = "VpnTunnelManager";
    /**
     * Base wait for native readiness; only QUIC may add up to two grace periods, so the longest
     * wait is 15000 + 2 * 15000 = 45000 ms.
     */
    private static final int NATIVE_READY_TIMEOUT_MS = 15000;
    private static final int NATIVE_READY_GRACE_MS = 15000;
    private static final int NATIVE_READY_MAX_GRACE_EXTENSIONS = 2;
    private static final int NATIVE_READY_POLL_MS = 100;
    /**
     * Base wait for a ready HTTP/2 pool; a single grace period can extend it to 12000 + 10000 =
     * 22000 ms.
     */
    private static final int H2_READY_TIMEOUT_MS = 12000;
    private static final int H2_READY_GRACE_MS = 10000;
    private static final int H2_READY_POLL_MS = 100;
    private static final int RUNTIME_HEALTH_POLL_MS = 1000;
    /**
     * Watchdog thresholds: status drops to 2 after 1500 ms of not-ready, recovery is requested
     * after 6000 ms (or 12000 ms while bootstrap is still progressing), and requests are spaced at
     * least 10000 ms apart.
     */
    private static final int RUNTIME_NOT_READY_STATUS_GRACE_MS = 1500;
    private static final int RUNTIME_PROGRESSING_RECOVER_MS = 12000;
    private static final int RUNTIME_NOT_READY_RECOVER_MS = 6000;
    private static final int RUNTIME_RECOVERY_COOLDOWN_MS = 10000;

    private final ChiefVpnService vpnService;
    private final Object tunnelLock = new Object();
    /**
     * Native tunnel handle, where 0 means no tunnel; start, stop and the watchdog read and write
     * it under tunnelLock.
     */
    private long peerSocksHandle = 0L;
    private final Object bootstrapTunLock = new Object();
    /**
     * Descriptor tracked separately from the tunnel: cancelBootstrapTunDescriptor closes it, while
     * clearBootstrapTunDescriptor only forgets it.
     */
    private ParcelFileDescriptor bootstrapTunDescriptor;

    private volatile boolean socksTunnelActive = false;
    private volatile boolean xrayTunnelActive = false;
    /**
     * Status values used here are 1 (inactive or failed start), 2 (not ready or recovering) and 3
     * (ready); it starts at 1.
     */
    private volatile int tunnelVpnStatus = 1;
    /**
     * elapsedRealtime at which the watchdog first saw the tunnel not ready, or 0 while ready or
     * after a reset.
     */
    private volatile long runtimeNotReadySinceMs = 0L;
    /**
     * Reset to 0 on activation, so the first recovery cooldown is measured against device uptime.
     */
    private volatile long lastRecoveryRequestMs = 0L;
    /**
     * Created lazily by xrayRuntime(), so it stays null until Xray is first used.
     */
    private XrayRuntimeManager xrayRuntimeManager;

    /**
     * A single Runnable instance is kept so removeCallbacks can cancel a pending post before it is
     * re-posted.
     */
    private final Runnable runtimeHealthWatchdog =
            () -> runRuntimeHealthWatchdog(this);

    public VpnTunnelManager(ChiefVpnService vpnService) {
        this.vpnService = vpnService;
    }

    private static void runRuntimeHealthWatchdog(VpnTunnelManager manager) {
        manager.handleRuntimeHealthWatchdog();
    }

    /**
     * Wraps the raw int in a ParcelFileDescriptor only to close it; a negative value means the fd
     * was already handed to native code.
     */
    private void closeRawFd(int rawFd) {
        if (rawFd < 0) {
            return;
        }
        try {
            ParcelFileDescriptor.adoptFd(rawFd).close();
        } catch (IOException exception) {
            MyLog.e(TAG, "Failed to close raw fd", exception);
        }
    }

    /**
     * Maps native HTTP/2 pool state codes to names for log lines; any unlisted code gives
     * "UNKNOWN".
     */
    public static String h2StateName(int state) {
        switch (state) {
            case 0: return "IDLE";
            case 1: return "CONNECTING";
            case 2: return "TLS_HANDSHAKE";
            case 3: return "H2_HANDSHAKE";
            case 4: return "READY";
            case 5: return "GOAWAY_RECV";
            case 6: return "CLOSED";
            case 7: return "ERROR";
            default: return "UNKNOWN";
        }
    }

    /**
     * One watchdog tick. It reads readiness, moves the status between 3 and 2, requests recovery
     * once the down time passes a threshold, and re-posts itself unless tun2socks mode is off or
     * the service is stopping.
     */
    private void handleRuntimeHealthWatchdog() {
        if (!vpnService.shouldUseTun2SocksMode() || vpnService.serviceStopping) {
            stopRuntimeHealthWatchdog();
            return;
        }

        long handle;
        // Snapshot the handle under the lock so a concurrent stop cannot change it mid-tick.
        synchronized (tunnelLock) {
            handle = peerSocksHandle;
        }
        // With no handle, polling continues only while status is 2 (recovery pending); in any
        // other status the watchdog ends.
        if (handle == 0L) {
            if (tunnelVpnStatus == 2) {
                scheduleRuntimeHealthWatchdog(RUNTIME_HEALTH_POLL_MS);
            } else {
                stopRuntimeHealthWatchdog();
            }
            return;
        }

        boolean ready;
        boolean bootstrapProgressing;
        // In Xray mode readiness is just whether the runtime is running, and progressing equals
        // ready, so a down Xray tunnel always uses the shorter 6000 ms recovery threshold.
        if (xrayTunnelActive) {
            ready = xrayRuntimeManager != null && xrayRuntimeManager.isRunning();
            bootstrapProgressing = ready;
        } else {
            try {
                ready = PeerSocksAndroidLwip.isTunnelReady(handle);
                bootstrapProgressing = PeerSocksAndroidLwip.isTunnelBootstrapProgressing(handle);
            } catch (Throwable throwable) {
                MyLog.e(TAG, "Runtime watchdog failed to query tunnel state", throwable);
                scheduleRuntimeHealthWatchdog(RUNTIME_HEALTH_POLL_MS);
                return;
            }
        }

        long now = SystemClock.elapsedRealtime();
        // Ready clears the down timestamp and publishes 3; the recovery log fires only if the
        // tunnel had been down or status was not already 3.
        if (ready) {
            if (runtimeNotReadySinceMs != 0L || tunnelVpnStatus != 3) {
                MyLog.i(TAG, "Runtime watchdog: tunnel recovered after "
                        + Math.max(0L, now - runtimeNotReadySinceMs) + "ms");
            }
            runtimeNotReadySinceMs = 0L;
            setVpnStatusInternal(3);
            scheduleRuntimeHealthWatchdog(RUNTIME_HEALTH_POLL_MS);
            return;
        }

        // The first not-ready sample starts the down-time clock; later ticks measure from it.
        if (runtimeNotReadySinceMs == 0L) {
            runtimeNotReadySinceMs = now;
            MyLog.w(TAG, "Runtime watchdog: tunnel not ready, waiting for native recovery");
        }

        // Example: first not-ready at t=100000 and not progressing; at t=101500 status becomes 2,
        // and at t=106000 downFor=6000 triggers recovery if the last request was at or before
        // t=96000.
        long downFor = now - runtimeNotReadySinceMs;
        if (downFor >= RUNTIME_NOT_READY_STATUS_GRACE_MS) {
            setVpnStatusInternal(2);
        }

        boolean shouldRecover = (bootstrapProgressing && downFor >= RUNTIME_PROGRESSING_RECOVER_MS)
                || (!bootstrapProgressing && downFor >= RUNTIME_NOT_READY_RECOVER_MS);
        // The cooldown stops a tunnel that stays down from requesting recovery every second;
        // within 10000 ms of the last request, later ticks only keep polling.
        if (shouldRecover && (now - lastRecoveryRequestMs) >= RUNTIME_RECOVERY_COOLDOWN_MS) {
            lastRecoveryRequestMs = now;
            MyLog.w(TAG, "Runtime watchdog: requesting tunnel recovery ready=0 progressing="
                    + (bootstrapProgressing ? 1 : 0) + " not_ready_ms=" + downFor);
            vpnService.requestRuntimeTunnelRecovery("watchdog ready=0 progressing="
                    + (bootstrapProgressing ? 1 : 0) + " down_ms=" + downFor);
        }
        // Every not-ready path re-posts, so the watchdog keeps watching until the tunnel is ready
        // or it is stopped.
        scheduleRuntimeHealthWatchdog(RUNTIME_HEALTH_POLL_MS);
    }

    /**
     * Codes 1 to 3 are CONNECTING, TLS_HANDSHAKE and H2_HANDSHAKE in h2StateName, meaning a
     * handshake is still under way.
     */
    private static boolean isH2BootstrapProgressState(int state) {
        return state == 1 || state == 2 || state == 3;
    }

    /**
     * Broadcasts the status in an "ACTION_STATUS" intent under "KEY_STATUS", then refreshes the
     * service notification; it does not check whether the status has changed.
     */
    private void publishVpnStatus(int status) {
        Intent statusIntent = new Intent("ACTION_STATUS");
        statusIntent.putExtra("KEY_STATUS", status);
        AppUtils.sendBroadcast(statusIntent);
        MyLog.i(TAG, "Published tunnel VPN status=" + status);
        vpnService.refreshForegroundNotification();
    }

    /**
     * If the native call throws, the result is 0 (IDLE), which counts as not progressing and so
     * denies the H2 grace period.
     */
    private int safeGetH2PoolState(int index) {
        try {
            return PeerSocksAndroidLwip.getH2PoolState(index);
        } catch (Throwable throwable) {
            MyLog.w(TAG, "getH2PoolState unavailable for index=" + index, throwable);
            return 0;
        }
    }

    /**
     * A throwing native call yields 0, which the H2 wait treats as "no pool ready yet".
     */
    private int safeGetH2ReadyPoolCount() {
        try {
            return PeerSocksAndroidLwip.getH2ReadyPoolCount();
        } catch (Throwable throwable) {
            MyLog.w(TAG, "getH2ReadyPoolCount unavailable", throwable);
            return 0;
        }
    }

    /**
     * Returns false when there is no handle or the probe throws, so QUIC gets no extra wait in
     * those cases.
     */
    private boolean safeIsTunnelBootstrapProgressing() {
        long handle;
        synchronized (tunnelLock) {
            handle = peerSocksHandle;
        }
        if (handle == 0L) {
            return false;
        }
        try {
            return PeerSocksAndroidLwip.isTunnelBootstrapProgressing(handle);
        } catch (Throwable throwable) {
            MyLog.w(TAG, "isTunnelBootstrapProgressing unavailable", throwable);
            return false;
        }
    }

    /**
     * Removing before posting keeps at most one pending tick; if the work handler is null, nothing
     * is scheduled.
     */
    private void scheduleRuntimeHealthWatchdog(long delayMs) {
        Handler workHandler = vpnService.getWorkHandler();
        if (workHandler == null) {
            return;
        }
        workHandler.removeCallbacks(runtimeHealthWatchdog);
        workHandler.postDelayed(runtimeHealthWatchdog, delayMs);
    }

    /**
     * Publishes only on a real change, so the watchdog can set the same status every second
     * without repeating broadcasts.
     */
    private void setVpnStatusInternal(int status) {
        if (tunnelVpnStatus == status) {
            return;
        }
        tunnelVpnStatus = status;
        publishVpnStatus(status);
    }

    /**
     * Shared start path. stopExisting tears down the current tunnel first, loadHttpAuth swaps in
     * the logged-in user's credentials, and a true result means a handle is stored; the tunnel is
     * not yet known to be ready.
     */
    private boolean startInternal(ParcelFileDescriptor vpnInterface, int mtu,
                                  String resolvedRemoteHost, String effectiveRemoteHost, int remotePort,
                                  String defaultAuth, String defaultToken, String sni, String certFp,
                                  String alpn, AllotTransportSelector.Transport transport, long connTraceId,
                                  boolean enableTunnelTls, boolean stopExisting, boolean loadHttpAuth) {
        if (stopExisting) {
            stop();
        }

        if (vpnInterface == null) {
            MyLog.e(TAG, "startPeerSocksTunnel: tun descriptor is null");
            return false;
        }

        int rawFd;
        try {
            // The native side gets its own duplicate, so the caller keeps ownership of
            // vpnInterface; after detachFd this method owns the raw fd until native start takes
            // it.
            ParcelFileDescriptor dup = ParcelFileDescriptor.dup(vpnInterface.getFileDescriptor());
            rawFd = dup.detachFd();
        } catch (IOException e) {
            MyLog.e(TAG, "Failed to dup TUN descriptor for SOCKS5 tunnel", e);
            return false;
        }

        try {
            String transportName = transportName(transport);
            String httpAuth = defaultAuth;
            String httpToken = defaultToken;

            // Load HTTP/2 auth credentials of the logged-in user when requested
            if (loadHttpAuth) {
                try {
                    UserSession lg = AppSession.getInstance().user;
                    // A user counts only with uid > 0, and the uid-based auth is kept only if both
                    // the token and the device id are non-empty; for uid 42 auth becomes "42|"
                    // followed by the device id.
                    if (lg != null && lg.getUid() > 0) {
                        httpAuth = String.valueOf(lg.getUid());
                        httpToken = lg.getToken();
                        String devkey = DeviceIdProvider.getDeviceId();
                        if (httpToken != null && !httpToken.isEmpty()
                                && devkey != null && !devkey.isEmpty()) {
                            httpAuth = httpAuth + "|" + devkey;
                            MyLog.i(TAG, "HTTP/2 auth configured: uid=" + lg.getUid()
                                    + " devkey_len=" + devkey.length());
                        } else {
                            // Auth and token fall back together, so a uid-based auth is never sent
                            // with the default token.
                            httpAuth = defaultAuth;
                            httpToken = defaultToken;
                            MyLog.w(TAG, "HTTP/2 auth: missing token or devkey, using defaults");
                        }
                    } else {
                        MyLog.w(TAG, "HTTP/2 auth: no logged-in user, using defaults");
                    }
                } catch (Exception e) {
                    // Any exception while reading the session also restores both defaults instead
                    // of failing the start.
                    httpAuth = defaultAuth;
                    httpToken = defaultToken;
                    MyLog.e(TAG, "Failed to get HTTP/2 auth credentials", e);
                }
            }

            // A non-empty pre-resolved address is dialled; the effective host is still passed to
            // ticket preparation and logging.
            String dialHost = (resolvedRemoteHost != null && !resolvedRemoteHost.isEmpty())
                    ? resolvedRemoteHost : effectiveRemoteHost;
            QuicTuningConfig quicTuningConfig = QuicTuningConfig.forTransport(transport);

            // TLS ticket and key-log stores are prepared before the native start, which may read
            // them during its first handshake.
            QuicTlsTicketStore.prepareForTunnel(transport, effectiveRemoteHost, sni);
            QuicTlsKeyLogStore.prepareForTunnel(vpnService, transport, sni, alpn, connTraceId);
            MyLog.i(TAG, "Starting " + transportName + " tunnel tls=" + enableTunnelTls + ": " + dialHost + ":" + remotePort
                    + " (resolved from " + effectiveRemoteHost + ")");
            MyLog.i(TAG, "Tunnel TLS config: sni=" + sni + " alpn=" + alpn + " pin=" + certFp);
            PeerSocksAndroidLwip.setConnTraceId(connTraceId);
            int localRawFd = rawFd;
            long handle = PeerSocksAndroidLwip.startWithTransport(localRawFd, mtu, dialHost, remotePort,
                    httpAuth, httpToken, enableTunnelTls, sni, certFp, alpn, transportId(transport),
                    quicTuningConfig.keepaliveMs, quicTuningConfig.initialRttMs,
                    quicTuningConfig.sendBufferingMode, quicTuningConfig.pacingMode);

            // On a 0 handle the fd was not taken, so it is closed here; on success rawFd is set to
            // -1 so the catch below cannot close an fd now owned by native code.
            if (handle == 0L) {
                MyLog.e(TAG, "PeerSocksAndroidLwip.start returned 0 handle");
                closeRawFd(localRawFd);
                return false;
            } else {
                rawFd = -1;
            }

            MyLog.i(TAG, transportName + " tunnel started successfully tls=" + enableTunnelTls);
            // The handle is published only after a successful start; the watchdog and stop read it
            // from here.
            synchronized (tunnelLock) {
                peerSocksHandle = handle;
            }
            return true;
        } catch (Throwable throwable) {
            MyLog.e(TAG, "PeerSocksAndroidLwip.start failed", throwable);
            closeRawFd(rawFd);
            synchronized (tunnelLock) {
                peerSocksHandle = 0L;
            }
            return false;
        }
    }

    /**
     * Also clears the down timestamp, so a later watchdog run starts measuring from scratch.
     */
    private void stopRuntimeHealthWatchdog() {
        Handler workHandler = vpnService.getWorkHandler();
        if (workHandler != null) {
            workHandler.removeCallbacks(runtimeHealthWatchdog);
        }
        runtimeNotReadySinceMs = 0L;
    }

    /**
     * Native transport codes: H2_DIRECT is 1, QUIC is 2, and every other transport, SOCKS5_TLS
     * included, is 0.
     */
    private int transportId(AllotTransportSelector.Transport transport) {
        if (transport == AllotTransportSelector.Transport.H2_DIRECT) {
            return 1;
        }
        if (transport == AllotTransportSelector.Transport.QUIC) {
            return 2;
        }
        return 0;
    }

    /**
     * Log label only; any transport other than SOCKS5_TLS or QUIC is labelled "H2 direct".
     */
    private String transportName(AllotTransportSelector.Transport transport) {
        if (transport == AllotTransportSelector.Transport.SOCKS5_TLS) {
            return "SOCKS5 over TLS";
        }
        if (transport == AllotTransportSelector.Transport.QUIC) {
            return "QUIC";
        }
        return "H2 direct";
    }

    private XrayRuntimeManager xrayRuntime() {
        if (xrayRuntimeManager == null) {
            xrayRuntimeManager = new XrayRuntimeManager(vpnService);
        }
        return xrayRuntimeManager;
    }

    /**
     * Swaps the field to null under the lock and closes it outside, so two cancels can never close
     * the same descriptor twice.
     */
    public void cancelBootstrapTunDescriptor(String reason) {
        ParcelFileDescriptor descriptorToClose;
        synchronized (bootstrapTunLock) {
            descriptorToClose = bootstrapTunDescriptor;
            bootstrapTunDescriptor = null;
        }
        if (descriptorToClose != null) {
            MyLog.i(TAG, "Closing bootstrap TUN FD due to " + reason);
            closeQuietly(descriptorToClose);
        }
    }

    /**
     * Forgets without closing, and only if the given descriptor is still current (or null is
     * passed), so clearing an old descriptor leaves a newer one in place.
     */
    public void clearBootstrapTunDescriptor(ParcelFileDescriptor tunDescriptor) {
        synchronized (bootstrapTunLock) {
            if (tunDescriptor == null || bootstrapTunDescriptor == tunDescriptor) {
                bootstrapTunDescriptor = null;
            }
        }
    }

    public void closeQuietly(ParcelFileDescriptor descriptor) {
        if (descriptor == null) {
            return;
        }
        try {
            descriptor.close();
        } catch (IOException e) {
            MyLog.e(TAG, "Failed to close ParcelFileDescriptor", e);
        }
    }

    public int getVpnStatus() {
        return tunnelVpnStatus;
    }

    public boolean isActive() {
        return socksTunnelActive;
    }

    public boolean isXrayRuntimeAvailable() {
        return xrayRuntime().isRuntimeAvailable();
    }

    /**
     * Repeating true re-publishes 3 if status drifted, for example to 2 after setRecovering.
     * Switching to true resets the timers, publishes 3 and arms the watchdog; switching to false
     * stops it and publishes 1.
     */
    public void setActive(boolean active) {
        if (socksTunnelActive == active) {
            if (active && tunnelVpnStatus != 3) {
                setVpnStatusInternal(3);
            }
            return;
        }
        socksTunnelActive = active;
        if (active) {
            runtimeNotReadySinceMs = 0L;
            lastRecoveryRequestMs = 0L;
            setVpnStatusInternal(3);
            scheduleRuntimeHealthWatchdog(RUNTIME_HEALTH_POLL_MS);
        } else {
            runtimeNotReadySinceMs = 0L;
            stopRuntimeHealthWatchdog();
            setVpnStatusInternal(1);
        }
    }

    /**
     * A failed start leaves the tunnel idle: status 1 is published even when it was already 1, so
     * a screen showing its own connecting state learns of the failure.
     */
    public void publishStartFailed() {
        tunnelVpnStatus = 1;
        publishVpnStatus(1);
    }

    /**
     * Starts the down-time clock now and publishes 2, which keeps the watchdog polling even while
     * the handle is 0 during a restart.
     */
    public void setRecovering() {
        runtimeNotReadySinceMs = SystemClock.elapsedRealtime();
        scheduleRuntimeHealthWatchdog(RUNTIME_HEALTH_POLL_MS);
        setVpnStatusInternal(2);
    }

    public boolean start(ParcelFileDescriptor vpnInterface, int mtu,
                         String resolvedRemoteHost, String effectiveRemoteHost, int remotePort,
                         String defaultAuth, String defaultToken, String sni, String certFp,
                         String alpn, AllotTransportSelector.Transport transport, long connTraceId) {
        // Cleared first so the watchdog probes the native tunnel rather than the Xray runtime.
        xrayTunnelActive = false;
        return startInternal(vpnInterface, mtu, resolvedRemoteHost, effectiveRemoteHost, remotePort,
                defaultAuth, defaultToken, sni, certFp, alpn, transport, connTraceId,
                true, true, true);
    }

    /**
     * Starts the Xray runtime, then points the native tunnel at its local SOCKS port with tunnel
     * TLS off, empty credentials and no session auth. If the tunnel fails to start, the runtime is
     * stopped again.
     */
    public boolean startXray(ParcelFileDescriptor vpnInterface, int mtu,
                             XrayAccessContract.Envelope envelope, long connTraceId) {
        if (envelope == null) {
            MyLog.e(TAG, "startXray: envelope is null");
            return false;
        }

        // Stops the old tunnel explicitly here because startInternal is called below with
        // stopExisting false.
        stop();
        XrayRuntimeManager runtime = xrayRuntime();
        if (!runtime.start(envelope)) {
            return false;
        }

        boolean started = startInternal(vpnInterface, mtu, "127.0.0.1", "127.0.0.1",
                runtime.getLocalSocksPort(), "", "", "", "", null,
                AllotTransportSelector.Transport.SOCKS5_TLS, connTraceId,
                false, false, false);
        if (!started) {
            runtime.stop();
            xrayTunnelActive = false;
        } else {
            xrayTunnelActive = true;
        }
        return started;
    }

    /**
     * The handle is zeroed under the lock before anything else, so the watchdog and the waits see
     * no tunnel; setActive(false) publishes 1 only if the tunnel was marked active.
     */
    public void stop() {
        long handleToStop;
        synchronized (tunnelLock) {
            handleToStop = peerSocksHandle;
            peerSocksHandle = 0L;
        }
        MyLog.i(TAG, "stopPeerSocksTunnel: Stopping tunnel (handle=" + handleToStop + ")");
        stopRuntimeHealthWatchdog();
        setActive(false);

        // The native stop runs outside the lock on the snapshot, and a throw is logged so Xray
        // shutdown below still happens.
        if (handleToStop != 0L) {
            try {
                MyLog.i(TAG, "stopPeerSocksTunnel: Calling native stop");
                PeerSocksAndroidLwip.stop(handleToStop);
                MyLog.i(TAG, "stopPeerSocksTunnel: Native stop signaled");
            } catch (Throwable throwable) {
                MyLog.e(TAG, "Failed to stop PeerSocks tunnel", throwable);
            }
        }

        if (xrayRuntimeManager != null) {
            xrayRuntimeManager.stop();
        }
        xrayTunnelActive = false;

        MyLog.i(TAG, "stopPeerSocksTunnel: Tunnel stopped and resources released");
    }

    public void updateBootstrapTunDescriptor(ParcelFileDescriptor descriptor) {
        synchronized (bootstrapTunLock) {
            bootstrapTunDescriptor = descriptor;
        }
    }

    /**
     * Blocks the calling thread and polls every 100 ms. It returns false when the service is
     * stopping, a probe throws or time runs out. Only QUIC whose bootstrap is still progressing at
     * the deadline gets up to two extra 15000 ms windows: still progressing at 15 s and 30 s means
     * waiting until 45 s.
     */
    public boolean waitForNativeTunnelReady(AllotTransportSelector.Transport transport, String stage, BooleanSupplier stopping) {
        if (peerSocksHandle == 0L) {
            MyLog.w(TAG, "waitForNativeTunnelReady skipped: no active handle for " + transportName(transport));
            return false;
        }

        int currentGraceExtensions = 0;
        long deadline = SystemClock.elapsedRealtime() + NATIVE_READY_TIMEOUT_MS;
        while (true) {
            while (SystemClock.elapsedRealtime() < deadline) {
                if (stopping.getAsBoolean()) {
                    MyLog.w(TAG, "waitForNativeTunnelReady canceled: service is stopping");
                    return false;
                }
                boolean ready;
                try {
                    ready = PeerSocksAndroidLwip.isTunnelReady(peerSocksHandle);
                } catch (Throwable throwable) {
                    MyLog.e(TAG, "waitForNativeTunnelReady probe failed for " + transportName(transport), throwable);
                    return false;
                }
                if (ready) {
                    MyLog.i(TAG, transportName(transport) + " bootstrap READY via " + stage);
                    return true;
                }
                SystemClock.sleep(NATIVE_READY_POLL_MS);
            }
            boolean canGraceQuicBootstrap = transport == AllotTransportSelector.Transport.QUIC
                    && currentGraceExtensions < NATIVE_READY_MAX_GRACE_EXTENSIONS
                    && safeIsTunnelBootstrapProgressing();
            if (canGraceQuicBootstrap) {
                currentGraceExtensions++;
                deadline = SystemClock.elapsedRealtime() + NATIVE_READY_GRACE_MS;
                MyLog.w(TAG, "QUIC bootstrap still progressing via " + stage
                        + ", extending wait by " + NATIVE_READY_GRACE_MS
                        + "ms (" + currentGraceExtensions + "/" + NATIVE_READY_MAX_GRACE_EXTENSIONS + ")");
                continue;
            }
            // Reports the configured budget, e.g. 45000 after two grace periods, not the measured
            // elapsed time.
            int totalWaitMs = NATIVE_READY_TIMEOUT_MS + currentGraceExtensions * NATIVE_READY_GRACE_MS;
            MyLog.w(TAG, transportName(transport) + " bootstrap not READY within " + totalWaitMs + "ms via " + stage);
            return false;
        }
    }

    public boolean waitForH2Ready(String stage, BooleanSupplier stopping) {
        return waitForH2Ready(stage, H2_READY_TIMEOUT_MS, stopping);
    }

    /**
     * Polls the global ready-pool count rather than the tunnel handle. At the deadline, one 10000
     * ms extension is granted if pool 0 or pool 1 is mid-handshake; for example, pool 0 in
     * TLS_HANDSHAKE (2) at 12 s extends the wait to 22 s, and a second timeout fails.
     */
    private boolean waitForH2Ready(String stage, int timeoutMs, BooleanSupplier stopping) {
        long deadline = SystemClock.elapsedRealtime() + timeoutMs;
        boolean bootstrapGraceUsed = false;
        // The outer loop re-checks stopping after a grace period restarts the inner poll.
        while (!stopping.getAsBoolean()) {
            while (SystemClock.elapsedRealtime() < deadline) {
                if (stopping.getAsBoolean()) {
                    MyLog.w(TAG, "waitForH2Ready canceled during poll: service is stopping");
                    return false;
                }
                int readyCount = safeGetH2ReadyPoolCount();
                if (readyCount > 0) {
                    MyLog.i(TAG, "H2 bootstrap READY via " + stage + ", ready_pools=" + readyCount);
                    return true;
                }
                SystemClock.sleep(H2_READY_POLL_MS);
            }
            int sharedState = safeGetH2PoolState(0);
            int controlState = safeGetH2PoolState(1);
            boolean bootstrapProgressing =
                    isH2BootstrapProgressState(sharedState) || isH2BootstrapProgressState(controlState);
            if (!bootstrapGraceUsed && bootstrapProgressing) {
                bootstrapGraceUsed = true;
                deadline = SystemClock.elapsedRealtime() + H2_READY_GRACE_MS;
                MyLog.w(TAG, "H2 bootstrap still progressing via " + stage
                        + ", extending wait by " + H2_READY_GRACE_MS
                        + "ms (pool0=" + h2StateName(sharedState) + "(" + sharedState
                        + "), pool1=" + h2StateName(controlState) + "(" + controlState + "))");
                continue;
            }
            MyLog.w(TAG, "H2 bootstrap timeout via " + stage
                    + ", pool0=" + h2StateName(sharedState) + "(" + sharedState + ")"
                    + ", pool1=" + h2StateName(controlState) + "(" + controlState + ")");
            return false;
        }
        MyLog.w(TAG, "waitForH2Ready canceled: service is stopping");
        return false;
    }
}
