/*
 * Turns the saved protocol preference and the cluster held by RegionCache into one Selection that
 * describes how to reach the proxy. selectCurrentCluster normalizes the mode first. It falls back
 * to built-in defaults when no cluster is selected, and turns tcp/udp into a legacy selection with
 * no transport. Otherwise it asks AllotTransportSelector for a transport, endpoints and ports. A
 * cluster whose transport resolves to NONE, or whose fallback port is not positive, also drops to
 * the defaults. Every Selection carries the same fixed credentials and pin, and its resolution
 * note records which path produced it.
 */
package com.valtavo.peervpn.application.activity.service;

import com.draverix.netbase.transport.AllotTransportSelector;
import com.calvadex.app.allot.proto.AllotedAddress;
import com.calvadex.app.allot.proto.AllotedCluster;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.core.PrefsStore;
import app.core.RegionCache;

/**
 * Builds one immutable-field Selection from the saved protocol preference and the cluster chosen
 * in RegionCache, falling back to built-in defaults when the cluster is missing or unusable.
 */
final class VpnTransportSelector {
    /**
     * Preference key read by selectCurrentCluster; an absent value is read as "socks5".
     */
    private static final String PREF_KEY_PROTOCOL = "vpn_protocol_mode";
    private static final String PROTOCOL_TCP = "tcp";
    private static final String PROTOCOL_UDP = "udp";

    private static final String XRAY_ALIGNMENT_NOTE = "QUIC removed on xray-alignment branch";

    /**
     * Every Selection gets this pin on every path, together with the default username and password
     * below.
     */
    static final String DEFAULT_SPKI_PIN = "92Youpcu4dPeq8HuiEsGzzt975gWekSFB41gIc/tGPw=";
    static final String DEFAULT_PROXY_USERNAME = "<PROXY_USERNAME>";
    static final String DEFAULT_PROXY_PASSWORD = "<PROXY_PASSWORD>";
    /**
     * Used as the connect host whenever the cluster is missing or its domain is blank.
     */
    static final String DEFAULT_PROXY_HOST = "socks5.proxy.example";
    /**
     * Port for non-legacy default selections, and the last fallback in resolveFallbackPort for
     * H2_DIRECT and SOCKS5_TLS.
     */
    static final int DEFAULT_PROXY_PORT = 12443;
    static final String DEFAULT_TLS_HOSTNAME = "socks5.proxy.example";

    public VpnTransportSelector() {
    }

    /**
     * Public entry to the same mapping used internally, so callers see exactly "tcp", "udp" or
     * "socks5".
     */
    public static String normalizeProtocolMode(String mode) {
        return normalizeRequestedMode(mode);
    }

    public static final class Endpoint {
        final String host;
        final int port;

        public Endpoint(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public String key() {
            return host + ":" + port;
        }
    }

    /**
     * The constructor normalizes the mode again, so requestedMode always holds one of the three
     * mode strings. On the paths built here, endpoints may be empty and fallbackPort is 0 only for
     * legacy modes.
     */
    public static final class Selection {
        final String requestedMode;
        final AllotTransportSelector.Transport transport;
        final String clusterName;
        final String connectHost;
        final String tlsHostname;
        final String username;
        final String password;
        final String spkiPin;
        final String tlsAlpn;
        final List<Endpoint> endpoints;
        final int fallbackPort;
        final String resolutionNote;

        public Selection(String requestedMode,
                  AllotTransportSelector.Transport transport,
                  String clusterName,
                  String connectHost,
                  String tlsHostname,
                  String username,
                  String password,
                  String spkiPin,
                  String tlsAlpn,
                  List<Endpoint> endpoints,
                  int fallbackPort,
                  String resolutionNote) {
            this.requestedMode = normalizeProtocolMode(requestedMode);
            this.transport = transport;
            this.clusterName = clusterName;
            this.connectHost = connectHost;
            this.tlsHostname = tlsHostname;
            this.username = username;
            this.password = password;
            this.spkiPin = spkiPin;
            this.tlsAlpn = tlsAlpn;
            this.endpoints = endpoints;
            this.fallbackPort = fallbackPort;
            this.resolutionNote = resolutionNote;
        }

        public boolean isHttp2() {
            return transport == AllotTransportSelector.Transport.H2_DIRECT;
        }

        public boolean isQuic() {
            return transport == AllotTransportSelector.Transport.QUIC;
        }

        public boolean isSocks5() {
            return transport == AllotTransportSelector.Transport.SOCKS5_TLS;
        }

        /**
         * Both H2_DIRECT and SOCKS5_TLS count here; QUIC and NONE do not.
         */
        public boolean isTun2Socks() {
            return transport == AllotTransportSelector.Transport.H2_DIRECT
                || transport == AllotTransportSelector.Transport.SOCKS5_TLS;
        }

        public boolean requiresH2ReadyCheck() {
            return transport == AllotTransportSelector.Transport.H2_DIRECT;
        }

        public String transportLabel() {
            switch (transport) {
                case H2_DIRECT:
                    return "H2 direct";
                case SOCKS5_TLS:
                    return "SOCKS5 over TLS";
                case QUIC:
                    return "QUIC (disabled)";
                case NONE:
                default:
                    return "NONE";
            }
        }
    }

    /**
     * Preference and cluster are read fresh on every call, so a later change shows up only in the
     * next Selection.
     */
    public Selection selectCurrentCluster() {
        String requestedMode = normalizeRequestedMode(
            PrefsStore.getInstance().getString(PREF_KEY_PROTOCOL, "socks5"));
        AllotedCluster cluster = RegionCache.getInstance().getSelectedCluster();
        if (cluster == null) {
            return buildDefaultSelection(requestedMode, "selected cluster unavailable");
        }

        // This check runs before resolveTransport, so tcp and udp never consult
        // AllotTransportSelector; the cluster supplies only its name and domain.
        if (isLegacyVpnMode(requestedMode)) {
            return buildLegacySelection(requestedMode, cluster, "legacy vpn mode selected");
        }

        AllotTransportSelector.Transport transport =
            AllotTransportSelector.resolveTransport(requestedMode, cluster, false);
        List<Endpoint> endpoints = collectEndpoints(cluster, transport);
        int fallbackPort = resolveFallbackPort(transport, cluster);
        // A port of 0 means there was no endpoint and no usable default. For example, QUIC with no
        // addresses gives 0 and falls to the defaults, while SOCKS5_TLS with no addresses still
        // gets 12443 and stays on this path.
        if (transport == AllotTransportSelector.Transport.NONE || fallbackPort <= 0) {
            return buildDefaultSelection(requestedMode,
                "cluster " + safe(cluster.clusterName) + " has no direct endpoint");
        }

        // Credentials and pin stay at the fixed defaults even for a real cluster; only the name,
        // host, hostname, ALPN, endpoints and port come from the cluster and transport.
        return new Selection(
            requestedMode,
            transport,
            cluster.clusterName,
            resolveConnectHost(transport, cluster),
            resolveTlsHostname(transport, cluster),
            DEFAULT_PROXY_USERNAME,
            DEFAULT_PROXY_PASSWORD,
            DEFAULT_SPKI_PIN,
            alpnFor(transport),
            endpoints,
            fallbackPort,
            fallbackReasonFor(requestedMode, transport, cluster.clusterName));
    }

    private static boolean isLegacyVpnMode(String requestedMode) {
        return PROTOCOL_TCP.equalsIgnoreCase(requestedMode)
            || PROTOCOL_UDP.equalsIgnoreCase(requestedMode);
    }

    /**
     * The constant is the receiver, so null is accepted. For example, "UDP" becomes "udp", while
     * null, "SOCKS5" and "quic" all become "socks5".
     */
    private static String normalizeRequestedMode(String requestedMode) {
        if (PROTOCOL_TCP.equalsIgnoreCase(requestedMode)) {
            return PROTOCOL_TCP;
        }
        if (PROTOCOL_UDP.equalsIgnoreCase(requestedMode)) {
            return PROTOCOL_UDP;
        }
        return "socks5";
    }

    /**
     * Only H2_DIRECT gets an ALPN value; every other transport leaves tlsAlpn null.
     */
    private String alpnFor(AllotTransportSelector.Transport transport) {
        if (transport == AllotTransportSelector.Transport.H2_DIRECT) {
            return "h2-direct";
        }
        return null;
    }

    /**
     * Uses no cluster data at all: the cluster name is "default", and host and hostname come from
     * the constants.
     */
    private Selection buildDefaultSelection(String requestedMode,
                                            String resolutionNote) {
        String normalizedMode = normalizeRequestedMode(requestedMode);
        // Legacy modes keep transport NONE, no endpoints and port 0, matching
        // buildLegacySelection.
        if (isLegacyVpnMode(normalizedMode)) {
            return new Selection(normalizedMode,
                AllotTransportSelector.Transport.NONE,
                "default",
                DEFAULT_PROXY_HOST,
                DEFAULT_TLS_HOSTNAME,
                DEFAULT_PROXY_USERNAME,
                DEFAULT_PROXY_PASSWORD,
                DEFAULT_SPKI_PIN,
                null,
                new ArrayList<Endpoint>(),
                0,
                resolutionNote);
        }

        // Non-legacy defaults always use SOCKS5_TLS, so alpnFor yields null and the port is
        // DEFAULT_PROXY_PORT.
        AllotTransportSelector.Transport transport =
            AllotTransportSelector.Transport.SOCKS5_TLS;
        List<Endpoint> endpoints = new ArrayList<Endpoint>();
        return new Selection(
            normalizedMode,
            transport,
            "default",
            DEFAULT_PROXY_HOST,
            DEFAULT_TLS_HOSTNAME,
            DEFAULT_PROXY_USERNAME,
            DEFAULT_PROXY_PASSWORD,
            DEFAULT_SPKI_PIN,
            alpnFor(transport),
            endpoints,
            defaultPortFor(transport),
            resolutionNote);
    }

    /**
     * Uses the cluster domain for both host and TLS hostname when it is not blank, and the
     * defaults otherwise; the null checks let it take a missing cluster.
     */
    private Selection buildLegacySelection(String requestedMode,
                                           AllotedCluster cluster,
                                           String resolutionNote) {
        return new Selection(
            requestedMode,
            AllotTransportSelector.Transport.NONE,
            cluster != null ? safe(cluster.clusterName) : "default",
            firstNonEmpty(cluster != null ? cluster.domain : null, DEFAULT_PROXY_HOST),
            firstNonEmpty(cluster != null ? cluster.domain : null, DEFAULT_TLS_HOSTNAME),
            DEFAULT_PROXY_USERNAME,
            DEFAULT_PROXY_PASSWORD,
            DEFAULT_SPKI_PIN,
            null,
            new ArrayList<Endpoint>(),
            0,
            resolutionNote);
    }

    /**
     * Collects distinct host:port pairs from the addresses the library returns for this transport,
     * keeping them in first-seen order.
     */
    private List<Endpoint> collectEndpoints(AllotedCluster cluster,
                                            AllotTransportSelector.Transport transport) {
        ArrayList<Endpoint> endpoints = new ArrayList<Endpoint>();
        LinkedHashMap<String, Endpoint> seen = new LinkedHashMap<String, Endpoint>();
        if (cluster == null) {
            return endpoints;
        }

        List<AllotedAddress> addresses = AllotTransportSelector.resolveEndpointAddresses(transport, cluster);
        if (addresses == null || addresses.isEmpty()) {
            return endpoints;
        }

        for (AllotedAddress address : addresses) {
            // Null entries and blank IPs are skipped, as are addresses whose resolved port is null
            // or not positive.
            if (address == null || isBlank(address.ip)) {
                continue;
            }
            Integer port = AllotTransportSelector.resolvePort(transport, cluster, address);
            if (port == null || port.intValue() <= 0) {
                continue;
            }
            Endpoint endpoint = new Endpoint(address.ip, port.intValue());
            seen.put(endpoint.key(), endpoint);
        }

        endpoints.addAll(seen.values());
        return endpoints;
    }

    /**
     * Order of preference: the first collected endpoint's port, then cluster.socks5port for
     * SOCKS5_TLS, then DEFAULT_PROXY_PORT for H2_DIRECT or SOCKS5_TLS, and otherwise 0. Example:
     * SOCKS5_TLS with no usable addresses and socks5port 8443 gives 8443.
     */
    private int resolveFallbackPort(AllotTransportSelector.Transport transport,
                                    AllotedCluster cluster) {
        List<Endpoint> endpoints = collectEndpoints(cluster, transport);
        if (!endpoints.isEmpty()) {
            return endpoints.get(0).port;
        }

        if (transport == AllotTransportSelector.Transport.SOCKS5_TLS
            && cluster != null
            && cluster.socks5port != null
            && cluster.socks5port.intValue() > 0) {
            return cluster.socks5port.intValue();
        }
        if (transport == AllotTransportSelector.Transport.H2_DIRECT
            || transport == AllotTransportSelector.Transport.SOCKS5_TLS) {
            return DEFAULT_PROXY_PORT;
        }
        return 0;
    }

    /**
     * Returns the cluster domain if it is not blank, otherwise DEFAULT_PROXY_HOST, whatever the
     * transport.
     */
    private String resolveConnectHost(AllotTransportSelector.Transport transport,
                                      AllotedCluster cluster) {
        return firstNonEmpty(cluster != null ? cluster.domain : null, DEFAULT_PROXY_HOST);
    }

    private String resolveTlsHostname(AllotTransportSelector.Transport transport,
                                      AllotedCluster cluster) {
        return firstNonEmpty(cluster != null ? cluster.domain : null, DEFAULT_TLS_HOSTNAME);
    }

    /**
     * Returns DEFAULT_PROXY_PORT for every transport.
     */
    private int defaultPortFor(AllotTransportSelector.Transport transport) {
        return DEFAULT_PROXY_PORT;
    }

    /**
     * Builds the resolutionNote for the normal path. For example, cluster "eu-1" with SOCKS5_TLS
     * gives "cluster=eu-1, resolved=SOCKS5_TLS"; a null name prints as empty.
     */
    private String fallbackReasonFor(String requestedMode,
                                     AllotTransportSelector.Transport transport,
                                     String clusterName) {
        String normalizedMode = normalizeRequestedMode(requestedMode);
        if (isLegacyVpnMode(normalizedMode)) {
            return "cluster=" + safe(clusterName) + ", resolved=legacy_" + normalizedMode;
        }
        if ("quic".equals(normalizedMode) && transport != AllotTransportSelector.Transport.QUIC) {
            return "cluster=" + safe(clusterName) + ", requested=quic but " + XRAY_ALIGNMENT_NOTE + ", fallback=" + transport.name();
        }
        return "cluster=" + safe(clusterName) + ", resolved=" + transport.name();
    }

    /**
     * Strings that are only whitespace count as blank, so a domain of " " falls back too.
     */
    private static String firstNonEmpty(String primary, String fallback) {
        return isBlank(primary) ? fallback : primary;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Turns null into an empty string so names can be concatenated into notes without printing
     * "null".
     */
    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
