/*
 * Builds the Android VPN interface for the owning VPN service and starts a tunnel on it, through
 * one of two entry paths. orchestrateConnection establishes a full-tunnel interface and protects a
 * given socket. It then tries a tun2socks-style transport if the service's selection calls for
 * one, and otherwise hands the interface to the legacy VpnProxy pipeline. startSocks5VpnDirect
 * first tries an Xray negotiation; failing that, it resolves a list of bootstrap endpoints,
 * establishes a split- or full-routing interface, and tries the endpoints in order until one
 * starts and passes its readiness check. Both paths share the connection-trace fields that
 * traceConn stamps onto each VPNTRACE log line, and reStart uses the isRestart flag to keep
 * restarts from overlapping.
 */
package com.valtavo.peervpn.application.activity.service;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;

import com.draverix.android.log.MyLog;
import com.draverix.netbase.transport.AllotTransportSelector;
import com.draverix.netbase.util.LogTrackService;
import com.draverix.netbase.util.WorkHandlerManager;
import com.draverix.netbase.xray.XrayAccessContract;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.activity.service.xray.XrayBackendBootstrapper;
import com.valtavo.peervpn.application.vpn.VpnProxy;
import com.valtavo.peervpn.model.LoginedUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.AppContextHolder;
import app.core.AppSession;
import app.core.PrefsStore;
import app.core.TrafficRouter;

/**
 * VPN Connection Orchestrator
 *
 * Sets up the VPN interface for ChiefVpnService and starts the selected
 * tunnel transport (Xray, tun2socks or the legacy VPN pipeline).
 */
public class VpnConnectionOrchestrator {
    private static final String TAG = "VpnConnectionOrchestrator";

    /**
     * Owning service; supplies the VpnService.Builder, socket protection, the transport selection,
     * the serviceStopping flag and the failure and stop callbacks used throughout.
     */
    private final ChiefVpnService service;
    /**
     * Receives the tunnel descriptor for start calls, readiness waits and stops, and is told when
     * a bootstrap descriptor is registered, cleared or cancelled.
     */
    private final VpnTunnelManager tunnelManager;
    /**
     * Resolves the connect host to IPs, runs the protected TCP probes before each non-QUIC
     * attempt, and holds the fallback IP list used for one special host.
     */
    private final ProxyResolver proxyResolver;
    /**
     * Used only in the split-routing branch of startSocks5VpnDirect.
     */
    private final VpnRouteConfigurator routeConfigurator;
    /**
     * Queried only when the selection is SOCKS5 and the Xray runtime is reported available.
     */
    private final XrayBackendBootstrapper xrayBackendBootstrapper = new XrayBackendBootstrapper();

    /**
     * Connection trace diagnostic data
     */
    private long connTraceId = 0;
    /**
     * Base for elapsed_ms in traceConn; while both trace fields are still 0, elapsed_ms is the
     * full time since boot.
     */
    private long connTraceStartMs = 0;
    /**
     * Set while a restart runs; cleared in a finally block or, on the delayed path, by the posted
     * task through clearRestartFlag.
     */
    private boolean isRestart = false;

    /**
     * Initialize VPN Connection Orchestrator
     *
     * @param service             Parent VPN service reference
     * @param tunnelManager       Tunnel lifecycle manager
     * @param proxyResolver       Proxy host resolver
     */
    public VpnConnectionOrchestrator(ChiefVpnService service,
                                     VpnTunnelManager tunnelManager,
                                     ProxyResolver proxyResolver) {
        this.service = service;
        this.tunnelManager = tunnelManager;
        this.proxyResolver = proxyResolver;
        // Built once from the service and reused for every split-routing builder in
        // startSocks5VpnDirect.
        this.routeConfigurator = new VpnRouteConfigurator(service);
    }

    /**
     * Appends an endpoint unless one with the same host and port is already present, keeping the
     * first occurrence and its position; a null list or endpoint is ignored. Example: adding
     * A:443, B:443, A:443 yields [A:443, B:443].
     */
    private void addEndpoint(List<VpnTransportSelector.Endpoint> out, VpnTransportSelector.Endpoint endpoint) {
        if (out == null || endpoint == null) {
            return;
        }
        for (VpnTransportSelector.Endpoint existing : out) {
            if (existing.host.equals(endpoint.host) && existing.port == endpoint.port) {
                return;
            }
        }
        out.add(endpoint);
    }

    /**
     * Moves the endpoint to the front of the list, removing an earlier duplicate.
     */
    private void addEndpointAtFront(List<VpnTransportSelector.Endpoint> out, VpnTransportSelector.Endpoint endpoint) {
        if (out == null || endpoint == null) {
            return;
        }
        // Only the first match is removed, which is enough because every insertion through these
        // helpers keeps host and port pairs unique.
        for (int i = 0; i < out.size(); i++) {
            VpnTransportSelector.Endpoint existing = out.get(i);
            if (existing.host.equals(endpoint.host) && existing.port == endpoint.port) {
                out.remove(i);
                break;
            }
        }
        out.add(0, endpoint);
    }

    /**
     * Turns resolved IPs into endpoints on the given port, deduplicated in resolver order. Nothing
     * is added when there are no IPs or the port is zero or negative, so the fallback IPs are
     * skipped in that case too.
     */
    private void addResolvedBootstrapEndpoints(List<VpnTransportSelector.Endpoint> out,
                                               String host,
                                               int port,
                                               List<String> resolvedIps) {
        if (out == null || resolvedIps == null || resolvedIps.isEmpty() || port <= 0) {
            return;
        }
        for (String ip : resolvedIps) {
            addEndpoint(out, new VpnTransportSelector.Endpoint(ip, port));
        }
        // For this one host the fallback IPs are pushed in front of the resolved ones, and since
        // each goes to index 0 they end up reversed. Example: resolved [R] and fallbacks [F1, F2]
        // give [F2, F1, R]; a fallback equal to R moves to the front instead of being duplicated.
        if ("proxy.example".equalsIgnoreCase(host)) {
            for (String fallbackIp : ProxyResolver.PROXY_FALLBACK_IPS) {
                addEndpointAtFront(out, new VpnTransportSelector.Endpoint(fallbackIp, port));
            }
        }
    }

    private void addSelectionEndpoints(List<VpnTransportSelector.Endpoint> out,
                                       List<VpnTransportSelector.Endpoint> endpoints) {
        if (out == null || endpoints == null || endpoints.isEmpty()) {
            return;
        }
        for (VpnTransportSelector.Endpoint endpoint : endpoints) {
            addEndpoint(out, endpoint);
        }
    }

    /**
     * Picks bootstrap candidates in priority order: QUIC cluster endpoints, then for QUIC the
     * resolved connect host, then the selection's own endpoints, then the resolved connect host on
     * the fallback port. The result may be empty, and every caller treats that as failure.
     */
    private List<VpnTransportSelector.Endpoint> resolveBootstrapEndpoints(VpnTransportSelector.Selection selection,
                                                                          ProxyResolver.TraceCallback trace) {
        if (selection.transport == AllotTransportSelector.Transport.QUIC
                && selection.endpoints != null
                && !selection.endpoints.isEmpty()) {
            MyLog.i(TAG, "QUIC bootstrap candidates from cluster socks5Address: " + formatEndpoints(selection.endpoints));
            // Returned as a copy, so the caller's list is independent of the selection.
            return new ArrayList<>(selection.endpoints);
        }

        // QUIC without cluster endpoints: resolve the proxy host
        if (selection.transport == AllotTransportSelector.Transport.QUIC) {
            List<VpnTransportSelector.Endpoint> proxyEndpoints = new ArrayList<>();
            addResolvedBootstrapEndpoints(proxyEndpoints, selection.connectHost, selection.fallbackPort,
                    proxyResolver.resolve(selection.connectHost, trace));
            // If resolution yields nothing, control falls through; selection.endpoints is empty
            // here, so the final block resolves the host once more.
            if (!proxyEndpoints.isEmpty()) {
                MyLog.i(TAG, "QUIC bootstrap candidates aligned to proxy host: " + formatEndpoints(proxyEndpoints));
                return proxyEndpoints;
            }
        }

        if (selection.endpoints != null && !selection.endpoints.isEmpty()) {
            // Returned without copying, so this list is shared with the selection and callers must
            // not modify it.
            return selection.endpoints;
        }

        List<VpnTransportSelector.Endpoint> endpoints = new ArrayList<>();
        addResolvedBootstrapEndpoints(endpoints, selection.connectHost, selection.fallbackPort,
                proxyResolver.resolve(selection.connectHost, trace));
        return endpoints;
    }

    /**
     * Renders endpoints as a bracketed host:port list for logs, e.g. [a:443, b:8443]; a null list
     * gives [] and null entries are skipped.
     */
    private String formatEndpoints(List<VpnTransportSelector.Endpoint> endpoints) {
        List<String> formatted = new ArrayList<>();
        if (endpoints == null) {
            return "[]";
        }
        for (VpnTransportSelector.Endpoint endpoint : endpoints) {
            if (endpoint == null) {
                continue;
            }
            formatted.add(endpoint.host + ":" + endpoint.port);
        }
        return formatted.toString();
    }

    /**
     * Diagnostic hook for the H2 path; currently does nothing.
     */
    @SuppressWarnings("unused")
    private void runH2DiagnosticIfNeeded(VpnTransportSelector.Selection selection,
                                         VpnTransportSelector.Endpoint endpoint) {
    }

    /**
     * Runs the optional TLS/ALPN diagnostic class via reflection, if present.
     */
    private void runH2DiagnosticTest(VpnTransportSelector.Endpoint endpoint,
                                     VpnTransportSelector.Selection selection) {
        // The diagnostic class is loaded by name and its static quickTest is invoked with a null
        // receiver. Any Throwable, including the class not being present, is reduced to a warning
        // carrying its simple class name.
        try {
            Class<?> diagnosticClass = Class.forName("com.valtavo.peervpn.socks5.H2TlsAlpnTest");
            java.lang.reflect.Method quickTest = diagnosticClass.getMethod(
                    "quickTest",
                    String.class,
                    int.class,
                    String.class,
                    android.net.VpnService.class
            );
            Object result = quickTest.invoke(
                    null,
                    endpoint.host,
                    endpoint.port,
                    selection.tlsHostname,
                    service
            );
            MyLog.i(TAG, "H2 TLS ALPN test: " + result);
        } catch (Throwable t) {
            MyLog.w(TAG, "Debug H2 diagnostic unavailable: " + t.getClass().getSimpleName());
        }
    }

    /**
     * Returns an envelope only for a SOCKS5 selection when the Xray runtime is available and
     * negotiation succeeds. Every other case returns null, which the caller reads as taking the
     * endpoint bootstrap path. Start, failure and completion are traced with phase_ms 0.
     */
    private XrayAccessContract.Envelope negotiateXrayIfEligible(VpnTransportSelector.Selection selection) {
        if (selection == null || !selection.isSocks5()) {
            return null;
        }
        if (!tunnelManager.isXrayRuntimeAvailable()) {
            MyLog.w(TAG, "Xray runtime unavailable; using legacy SOCKS5/TLS path");
            return null;
        }

        traceConn("XRAY_NEGOTIATE_START", 0, "protocol=socks");
        XrayAccessContract.Envelope envelope = xrayBackendBootstrapper.negotiateSocks();
        if (envelope == null) {
            traceConn("XRAY_NEGOTIATE_FAIL", 0, null);
            MyLog.w(TAG, "Xray negotiation unavailable; falling back to legacy SOCKS5/TLS path");
            return null;
        }

        traceConn("XRAY_NEGOTIATE_DONE", 0, "backend=" + envelope.backendType + "|protocol=" + envelope.protocol
                + "|endpoint=" + envelope.primaryEndpoint);
        return envelope;
    }

    /**
     * Orchestrate connection with auto-detect between tun2socks and legacy modes
     *
     * @param ipCountry     Country code for IP
     * @param fd            Socket FD to protect from the VPN
     * @param proxy         Legacy VPN pipeline
     */
    public void orchestrateConnection(String ipCountry, int fd, VpnProxy proxy) {
        // Flow: build and establish the interface, protect fd, try the selected tun2socks
        // transport, then fall back to the legacy proxy. The outcome reported at the end depends
        // only on whether protect succeeded.
        MyLog.e(TAG, "orchestrateConnection fd = " + fd);
        String schemeDescription = service.getString(R.string.app_name);
        VpnService.Builder builder = service.new Builder();

        // The interface gets one host address with a /32 prefix; the route and DNS entries below
        // send all IPv4 traffic and lookups into the tunnel.
        String ipv4 = "10.128.225.118";
        // Single /32 address for the VPN interface
        builder.addAddress(ipv4, 32);

        // Legacy mode: full-tunnel IPv4
        builder.addRoute("0.0.0.0", 0);

        // DNS configuration - use 1.1.1.1 and 8.8.8.8 (CN DNS disabled)
        builder.addDnsServer("1.1.1.1");
        builder.addDnsServer("8.8.8.8");
        MyLog.i(TAG, "Legacy routing mode: full-tunnel IPv4");
        MyLog.i(TAG, "Legacy DNS: 1.1.1.1, 8.8.8.8 (CN DNS disabled)");

        // This MTU matches the 1350 passed to startSelectedTunnel below, so change both together.
        builder.setMtu(1350);
        builder.setSession("[" + schemeDescription + "]");

        // Exclude this app from the VPN
        try {
            // Excluding the app's own package keeps its control-plane sockets outside the tunnel;
            // a failure is only logged and establish still runs.
            builder.addDisallowedApplication(AppContextHolder.context.getPackageName());
            MyLog.i(TAG, "Legacy VPN builder disallow-self=true (forced for libpeer control plane)");
        } catch (Exception e) {
            MyLog.e(TAG, "" + e);
        }

        ParcelFileDescriptor tunInterface = null;
        boolean tun2socksStarted = false;

        try {
            // Exceptions from establish are reported as VpnInitFail and leave tunInterface null,
            // which the check below turns into a start failure.
            tunInterface = builder.establish();
        } catch (Exception e) {
            MyLog.e(TAG, e.toString());
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", e.toString());
            LogTrackService.logTrack("VpnInitFail", map);
        }

        // VPN establish() may return null
        if (tunInterface == null) {
            MyLog.e(TAG, "❌ VPN establish() returned null! System not ready or FD leaked. Check if previous VPN was properly stopped.");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", "establish_returned_null");
            LogTrackService.logTrack("VpnInitFail", map);
            // Returns before protect or any transport start, so nothing else runs after a failed
            // establish.
            service.onVpnStartFailed();
            return;
        } else {
            MyLog.i(TAG, "✅ VPN established successfully. FD: " + tunInterface.getFd());
        }

        // Protect the given socket so it bypasses the VPN
        boolean protectOk = service.protect(fd);
        // A failed protect is logged but does not stop the start; it only changes which analytics
        // events are sent at the end.
        if (!protectOk) {
            MyLog.e(TAG, "VpnService.protect(" + fd + ") failed; SOCKS5 control sockets may loop into VPN tunnel");
        }

        // Start the selected transport if it runs through tun2socks
        VpnTransportSelector.Selection transportSelection = service.getTransportSelection();
        // Only tun2socks selections try a native tunnel here; the others go straight to the legacy
        // pipeline below.
        if (transportSelection.isTun2Socks()) {
            MyLog.i(TAG, "Attempting to start " + transportSelection.transportLabel() + " tunnel (" + transportSelection.resolutionNote + ")");
            tun2socksStarted = startSelectedTunnel(tunInterface, 1350, transportSelection,
                    (event, ms, info) -> traceConn(event, ms, info));
            if (tun2socksStarted) {
                // Once the native tunnel starts, this method's own descriptor goes to closeQuietly
                // and is nulled, so neither branch below touches it.
                tunnelManager.closeQuietly(tunInterface);
                tunInterface = null;
                tunnelManager.setActive(true);
                MyLog.i(TAG, transportSelection.transportLabel() + " tunnel started successfully");
            } else {
                MyLog.w(TAG, transportSelection.transportLabel() + " tunnel start failed, falling back to legacy VPN pipeline");
            }
        }

        // Start the legacy pipeline only if tun2socks not started
        if (!tun2socksStarted && proxy != null) {
            proxy.startVpn(tunInterface);
            tunInterface = null; // Ownership handed off to proxy
        } else if (tunInterface != null) {
            tunnelManager.closeQuietly(tunInterface);
            tunInterface = null;
        }

        // Track VPN connection success
        if (protectOk) {
            LogTrackService.logTrack("VpnInitSuccess");

            HashMap<String, String> connectionMap = new HashMap<String, String>();
            // A null country is recorded as unknown, and the bypass flag is always sent as false.
            connectionMap.put("ip_country", ipCountry != null ? ipCountry : "unknown");
            connectionMap.put("bypass_china_routes", "false");
            connectionMap.put("timestamp", String.valueOf(System.currentTimeMillis()));

            // Add user info if available
            try {
                LoginedUserModel user = (LoginedUserModel) AppSession.getInstance().user;
                if (user != null) {
                    connectionMap.put("user_id", String.valueOf(user.getUid()));
                    // VIP means the expiry value, compared in seconds, lies after now; e.g. expiry
                    // 1700 against now 1600 gives true. Any exception, such as a failed cast of
                    // the session user, only drops the user fields.
                    connectionMap.put("is_vip", String.valueOf(user.getUser_texpire() > System.currentTimeMillis() / 1000));
                }
            } catch (Exception e) {
                // Ignore
            }

            LogTrackService.logTrack("vpn_connect_success", connectionMap);
        } else {
            LogTrackService.logTrack("VpnInitFail");

            HashMap<String, String> failedMap = new HashMap<String, String>();
            failedMap.put("error", "protect_socket_failed");
            failedMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
            LogTrackService.logTrack("vpn_connect_failed", failedMap);
        }
    }

    /**
     * Restarts the VPN connection; ignored while a restart is in progress.
     */
    public void reStart() {
        // Overlapping calls are dropped, not queued, while the flag is set.
        if (isRestart) {
            MyLog.w(TAG, "reStart ignored: restart already in progress");
            return;
        }
        isRestart = true;
        MyLog.i(TAG, "VPN line switching: clearing caches...");
        
        // Clear routing caches before switching lines
        TrafficRouter routingManager = service.getTrafficRoutingManager();
        if (routingManager != null) {
            try {
                // A failure to clear caches is logged and does not stop the restart.
                routingManager.clearCaches();
                MyLog.i(TAG, "✅ TrafficRoutingManager caches cleared for line switch");
            } catch (Exception e) {
                MyLog.e(TAG, "Failed to clear caches", e);
            }
        }
        
        // Tun2socks restarts in place and synchronously: reset the VPN, mark the tunnel manager as
        // recovering, then run startSocks5VpnDirect. The flag clears once that returns or throws.
        if (service.shouldUseTun2SocksMode()) {
            try {
                MyLog.i(TAG, "reStart: tun2socks in-place restart on work handler");
                service.resetVpn();
                tunnelManager.setRecovering();
                startSocks5VpnDirect();
            } finally {
                isRestart = false;
            }
        } else {
            try {
                // Other modes stop the VPN and, after 3000 ms on the service's work handler, start
                // the service again with KEY_TYPE 1. The flag stays set for that whole delay, so
                // repeated calls are ignored.
                service.stopVPN();
                WorkHandlerManager.getInstance().getWorkHandler(ChiefVpnService.TAG).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent vpnServiceIntent = new Intent(AppContextHolder.context, ChiefVpnService.class);
                            vpnServiceIntent.putExtra("KEY_TYPE", 1);
                            ChiefVpnService.startVpnServiceCompat(AppContextHolder.context, vpnServiceIntent);
                        } finally {
                            // Cleared in finally so that a failed restart intent does not leave
                            // restarts blocked.
                            clearRestartFlag(VpnConnectionOrchestrator.this);
                        }
                    }
                }, 3000);
            } catch (Throwable t) {
                // If stopping or scheduling throws, no task was posted to clear the flag, so it is
                // cleared here before rethrowing.
                isRestart = false;
                throw t;
            }
        }
    }

    /**
     * Static so that the anonymous Runnable can reset the flag on the orchestrator it captured.
     */
    public static void clearRestartFlag(VpnConnectionOrchestrator orchestrator) {
        orchestrator.isRestart = false;
    }

    /**
     * Set connection trace context.
     */
    public void setConnTrace(long connId, long startMs) {
        // Overwritten by the next startSocks5VpnDirect, which sets both from the current
        // elapsedRealtime; orchestrateConnection's trace callback uses whatever values are here.
        this.connTraceId = connId;
        this.connTraceStartMs = startMs;
    }

    /**
     * Tries each bootstrap endpoint in order and returns true at the first one that starts and,
     * where required, reports ready. It returns false if none do, the list is empty, or the
     * service begins stopping. A failed start moves on directly, while a start that fails its H2
     * or QUIC readiness wait is stopped before the next candidate.
     */
    private boolean startSelectedTunnel(ParcelFileDescriptor tunInterface,
                                        int mtu,
                                        VpnTransportSelector.Selection transportSelection,
                                        ProxyResolver.TraceCallback trace) {
        List<VpnTransportSelector.Endpoint> bootstrapEndpoints =
                resolveBootstrapEndpoints(transportSelection, trace);
        if (bootstrapEndpoints.isEmpty()) {
            MyLog.e(TAG, "No bootstrap endpoint resolved for " + transportSelection.transportLabel());
            return false;
        }

        runH2DiagnosticIfNeeded(transportSelection, bootstrapEndpoints.get(0));

        for (VpnTransportSelector.Endpoint endpoint : bootstrapEndpoints) {
            if (service.serviceStopping) {
                return false;
            }
            if (transportSelection.transport != AllotTransportSelector.Transport.QUIC) {
                // The 3000 ms probe is advisory: an unreachable result is logged and the start is
                // still attempted. QUIC candidates skip it.
                boolean candidateReachable = proxyResolver.probeTcp(endpoint.host, endpoint.port, 3000, trace);
                if (!candidateReachable) {
                    MyLog.w(TAG, "Protected TCP probe failed but continuing bootstrap attempt: "
                            + endpoint.host + ":" + endpoint.port);
                }
            } else {
                MyLog.i(TAG, "Skipping TCP probe for QUIC bootstrap candidate: "
                        + endpoint.host + ":" + endpoint.port);
            }

            boolean started = tunnelManager.start(tunInterface,
                    mtu,
                    endpoint.host,
                    transportSelection.connectHost,
                    endpoint.port,
                    transportSelection.username,
                    transportSelection.password,
                    transportSelection.tlsHostname,
                    transportSelection.spkiPin,
                    transportSelection.tlsAlpn,
                    transportSelection.transport,
                    connTraceId);
            if (!started) {
                continue;
            }

            if (transportSelection.requiresH2ReadyCheck()
                    && !tunnelManager.waitForH2Ready(endpoint.host, () -> service.serviceStopping)) {
                MyLog.w(TAG, "H2 bootstrap not READY, rotating candidate: " + endpoint.host);
                tunnelManager.stop();
                continue;
            }

            if (transportSelection.transport == AllotTransportSelector.Transport.QUIC
                    && !tunnelManager.waitForNativeTunnelReady(transportSelection.transport,
                    endpoint.host,
                    () -> service.serviceStopping)) {
                MyLog.w(TAG, "QUIC bootstrap not READY, rotating candidate: " + endpoint.host);
                tunnelManager.stop();
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Connection trace helper: logs VPNTRACE lines for diagnostics.
     */
    private void traceConn(String event, long phaseMs, String info) {
        // elapsed_ms is measured from connTraceStartMs, so it restarts with each
        // startSocks5VpnDirect. E.g. start 5000 and now 5320 give
        // ev=X|ct=5000|elapsed_ms=320|phase_ms=0.
        long elapsed = SystemClock.elapsedRealtime() - connTraceStartMs;
        StringBuilder sb = new StringBuilder();
        sb.append("ev=").append(event)
          .append("|ct=").append(connTraceId)
          .append("|elapsed_ms=").append(elapsed)
          .append("|phase_ms=").append(phaseMs);
        if (info != null) {
            sb.append("|").append(info);
        }
        // Logged under the fixed VPNTRACE tag rather than TAG, so trace lines are kept apart from
        // the ordinary logs.
        Log.i("VPNTRACE", sb.toString());
    }

    /**
     * Start SOCKS5 VPN in direct mode (no legacy VPN pipeline)
     */
    public void startSocks5VpnDirect() {
        // A stop already in progress cancels the start before any trace id is created or any
        // interface is built.
        if (service.serviceStopping) {
            MyLog.w(TAG, "startSocks5VpnDirect aborted: service is stopping");
            return;
        }
        // The trace id is the start time itself, so ct equals the elapsed base and CONN_START
        // shows elapsed_ms near 0; the pair is also pushed to the service.
        connTraceId = SystemClock.elapsedRealtime();
        connTraceStartMs = connTraceId;
        traceConn("CONN_START", 0, null);
        service.updateConnTrace(connTraceId, connTraceStartMs);

        VpnTransportSelector.Selection transportSelection = service.getTransportSelection();
        MyLog.i(TAG, "startSocks5VpnDirect: creating " + transportSelection.transportLabel() + " tunnel (" + transportSelection.resolutionNote + ")");

        try {
            ProxyResolver.TraceCallback trace = (event, ms, info) -> traceConn(event, ms, info);
            XrayAccessContract.Envelope xrayEnvelope = negotiateXrayIfEligible(transportSelection);
            // A non-null envelope switches the whole method to the Xray path: endpoint resolution
            // and the per-endpoint loop are skipped in favour of a single startXray call.
            boolean xrayBootstrapReady = xrayEnvelope != null;
            List<VpnTransportSelector.Endpoint> bootstrapEndpoints = xrayBootstrapReady
                    ? new ArrayList<>()
                    : resolveBootstrapEndpoints(transportSelection, trace);

            // With neither an envelope nor any endpoint there is nothing to dial, so the service
            // reports failure and stops itself before an interface is built.
            if (!xrayBootstrapReady && bootstrapEndpoints.isEmpty()) {
                MyLog.e(TAG, "❌ No bootstrap endpoints available for " + transportSelection.transportLabel());
                service.onVpnStartFailed();
                service.stopSelf();
                return;
            }

            // Diagnostic: Check if H2 split-routing or full tunnel
            boolean useH2Routing = PrefsStore.getInstance()
                    .getBoolean("h2_force_split_routing", true);

            // This endpoint feeds only the TRANSPORT_SELECT trace and the diagnostic hook. For
            // Xray it takes the envelope's server and port, or the primary endpoint with port 0
            // when no xray block is present.
            VpnTransportSelector.Endpoint bootstrapEndpoint = xrayBootstrapReady
                    ? new VpnTransportSelector.Endpoint(
                    xrayEnvelope.xray != null ? xrayEnvelope.xray.server : xrayEnvelope.primaryEndpoint,
                    xrayEnvelope.xray != null ? xrayEnvelope.xray.port : 0)
                    : bootstrapEndpoints.get(0);
            String requestedMode = transportSelection.requestedMode;
            String resolvedTransport = xrayBootstrapReady
                    ? "XRAY"
                    : transportSelection.transport.name();
            traceConn("TRANSPORT_SELECT", 0,
                    "requested=" + requestedMode +
                    "|resolved=" + resolvedTransport +
                    "|cluster=" + transportSelection.clusterName +
                    "|host=" + transportSelection.connectHost +
                    "|port=" + bootstrapEndpoint.port);

            VpnService.Builder builder = service.new Builder();
            // The same single /32 host address as in orchestrateConnection.
            builder.addAddress("10.128.225.118", 32);

            // Route configuration
            if (useH2Routing) {
                // H2 mode: DIRECT real IP bypass + Fake-IP segments
                routeConfigurator.configure(builder, true);
                // Split routing is on unless the preference is explicitly set to false.
                MyLog.i(TAG, "Routing mode: H2 split-routing (DIRECT real IP bypass + Fake-IP segments)");
            } else {
                // Full tunnel
                builder.addRoute("0.0.0.0", 0);
                // Full-tunnel mode adds the default route plus an explicit private /8 route.
                builder.addRoute("10.0.0.0", 8);
                MyLog.w(TAG, "Routing mode: FULL TUNNEL (h2_force_split_routing=false) - DIRECT real IP may be tunneled");
            }

            // The first DNS server is a private address, listed ahead of the two public resolvers.
            builder.addDnsServer("10.0.0.1");
            builder.addDnsServer("1.1.1.1");   // Public DNS
            builder.addDnsServer("8.8.8.8");   // Public DNS

            // This MTU matches the 1350 passed to startXray and tunnelManager.start below.
            builder.setMtu(1350);
            builder.setSession("PeerVPN " + transportSelection.transportLabel());

            // Disallow self (config-controlled)
            boolean excludeSelf = PrefsStore.getInstance()
                    .getBoolean("exclude_self_from_vpn", true);
            // Self-exclusion is on by default; disallowSelf records whether the builder call
            // actually succeeded, for the log line.
            boolean disallowSelf = false;
            if (excludeSelf) {
                try {
                    builder.addDisallowedApplication(AppContextHolder.context.getPackageName());
                    disallowSelf = true;
                } catch (Exception e) {
                    MyLog.e(TAG, "Failed to exclude app", e);
                }
            }
            MyLog.i(TAG, "VPN Builder disallow-self=" + disallowSelf + " (config exclude_self_from_vpn=" + excludeSelf + ")");

            ParcelFileDescriptor tunInterface = builder.establish();

            // establish may return null, so one retry is made after 500 ms before giving up.
            if (tunInterface == null) {
                // Retry once after short delay
                MyLog.w(TAG, "startSocks5VpnDirect: establish() returned null, retrying...");
                SystemClock.sleep(500);
                tunInterface = builder.establish();
            }

            // A second null reports failure and stops the service; no descriptor has been
            // registered with the tunnel manager at this point.
            if (tunInterface == null) {
                MyLog.e(TAG, "startSocks5VpnDirect: Failed to establish VPN interface");
                service.onVpnStartFailed();
                service.stopSelf();
                return;
            }

            // Registered before any start attempt so that the exception handler can cancel it if
            // anything below throws.
            tunnelManager.updateBootstrapTunDescriptor(tunInterface);

            MyLog.i(TAG, "startSocks5VpnDirect: VPN interface established");
            traceConn("VPN_ESTABLISH", 0, "mtu=1350");

            // Diagnostic hook for non-Xray bootstraps
            if (!xrayBootstrapReady) {
                runH2DiagnosticIfNeeded(transportSelection, bootstrapEndpoint);
            }

            // started stays false unless an attempt starts and passes its readiness checks, and a
            // readiness failure resets it. Exhausting the loop or breaking out on a stop therefore
            // leaves it false.
            boolean started = false;
            if (xrayBootstrapReady) {
                MyLog.i(TAG, "Tunnel bootstrap attempt via local Xray SOCKS backend="
                        + xrayEnvelope.backendType + " protocol=" + xrayEnvelope.protocol
                        + " endpoint=" + xrayEnvelope.primaryEndpoint);
                // The Xray path makes a single attempt, with no probe or readiness wait in this
                // method.
                started = tunnelManager.startXray(tunInterface, 1350, xrayEnvelope, connTraceId);
            } else for (VpnTransportSelector.Endpoint endpoint : bootstrapEndpoints) {
                // Stopping is checked before the probe and again after it, since the probe can
                // block for up to 3000 ms.
                if (service.serviceStopping) {
                    MyLog.w(TAG, "Bootstrap canceled while service stopping");
                    break;
                }
                if (transportSelection.transport != AllotTransportSelector.Transport.QUIC) {
                    boolean candidateReachable = proxyResolver.probeTcp(endpoint.host, endpoint.port, 3000, trace);
                    if (!candidateReachable) {
                        MyLog.w(TAG, "Protected TCP probe failed but continuing bootstrap attempt: "
                                + endpoint.host + ":" + endpoint.port);
                    }
                } else {
                    MyLog.i(TAG, "Skipping TCP probe for QUIC bootstrap candidate: "
                            + endpoint.host + ":" + endpoint.port);
                }
                if (service.serviceStopping) {
                    MyLog.w(TAG, "Bootstrap canceled before startPeerSocksTunnel");
                    break;
                }
                MyLog.i(TAG, "Tunnel bootstrap attempt via " + endpoint.host + ":" + endpoint.port
                        + " using " + transportSelection.transportLabel());
                MyLog.i(TAG, "QUIC/TLS pin selection: host=" + transportSelection.tlsHostname
                        + " pin=" + transportSelection.spkiPin);
                started = tunnelManager.start(tunInterface,
                        1350,
                        endpoint.host,
                        transportSelection.connectHost,
                        endpoint.port,
                        transportSelection.username,
                        transportSelection.password,
                        transportSelection.tlsHostname,
                        transportSelection.spkiPin,
                        transportSelection.tlsAlpn,
                        transportSelection.transport,
                        connTraceId);
                // Rotation mirrors startSelectedTunnel: H2 selections wait for H2 readiness and
                // QUIC waits for native readiness, and either failure stops the tunnel before the
                // next candidate.
                if (started) {
                    // For H2 transport: wait for H2 readiness
                    if (transportSelection.requiresH2ReadyCheck()) {
                        boolean h2Ready = tunnelManager.waitForH2Ready(endpoint.host, () -> service.serviceStopping);
                        if (!h2Ready) {
                            MyLog.w(TAG, "H2 bootstrap not READY, rotating candidate: " + endpoint.host);
                            tunnelManager.stop();
                            started = false;
                            continue;
                        }
                    }
                    if (transportSelection.transport == AllotTransportSelector.Transport.QUIC
                            && !tunnelManager.waitForNativeTunnelReady(transportSelection.transport,
                            endpoint.host,
                            () -> service.serviceStopping)) {
                        MyLog.w(TAG, "QUIC bootstrap not READY, rotating candidate: " + endpoint.host);
                        tunnelManager.stop();
                        started = false;
                        continue;
                    }
                    break;
                }
            }
            // On both success and failure the bootstrap descriptor goes to closeQuietly and is
            // cleared from the tunnel manager; only success marks the manager active.
            if (started) {
                tunnelManager.closeQuietly(tunInterface);
                tunnelManager.clearBootstrapTunDescriptor(tunInterface);
                tunnelManager.setActive(true);
                MyLog.i(TAG, "✅ " + transportSelection.transportLabel() + " tunnel is READY");
                traceConn("CONN_READY", 0, "total_ms=" + (SystemClock.elapsedRealtime() - connTraceStartMs));
                LogTrackService.logTrack("VpnInitSuccess");
            } else {
                MyLog.e(TAG, "❌ Failed to start SOCKS5 VPN tunnel - ABORTING SERVICE");
                tunnelManager.closeQuietly(tunInterface);
                tunnelManager.clearBootstrapTunDescriptor(tunInterface);
                service.onVpnStartFailed();
                service.stopSelf();
            }
        } catch (Exception e) {
            MyLog.e(TAG, "startSocks5VpnDirect: Exception - ABORTING SERVICE", e);
            // Any exception ends in the same failure report and self-stop as the other failure
            // branches, after the bootstrap descriptor is cancelled with a reason string.
            tunnelManager.cancelBootstrapTunDescriptor("startSocks5VpnDirect exception");
            service.onVpnStartFailed();
            service.stopSelf();
        }
    }
}
