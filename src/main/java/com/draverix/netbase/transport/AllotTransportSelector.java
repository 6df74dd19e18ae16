/*
 * Chooses how to reach an allot cluster, and once a transport is picked, which addresses and ports
 * to use. resolveTransport normalizes the requested mode and scans the candidates for a positive
 * h2Port. It also checks the candidates and the cluster for any positive TCP port, then prefers
 * H2_DIRECT, then SOCKS5_TLS, else NONE, and it yields only those three values.
 * resolveEndpointAddresses and resolvePort map a chosen transport to an address list and a
 * per-candidate port, and hasAnyResolvedPort reports whether any candidate gets a port. All
 * members are static and share no state.
 */
package com.draverix.netbase.transport;

import com.calvadex.app.allot.proto.AllotedAddress;
import com.calvadex.app.allot.proto.AllotedCluster;

import java.util.Collections;
import java.util.List;

/**
 * Centralized allot transport selection logic.
 */
public final class AllotTransportSelector {
    /**
     * These three plus auto are the only strings normalizeProtocolMode returns; anything else,
     * including null, becomes PROTOCOL_AUTO.
     */
    public static final String PROTOCOL_AUTO = "auto";
    public static final String PROTOCOL_HTTP2 = "http2";
    public static final String PROTOCOL_QUIC = "quic";
    public static final String PROTOCOL_SOCKS5 = "socks5";

    private AllotTransportSelector() {
    }

    public static Transport resolveTransport(String protocolMode, AllotedCluster cluster, boolean hasNativeQuicSdk) {
        AllotedCluster nullableCluster = cluster;
        // The cluster's own address list serves as the candidates, so its h2Ports and tcpPorts
        // decide the result; a null cluster gives null candidates and no TCP source, so it always
        // resolves to NONE.
        return resolveTransport(protocolMode, nullableCluster, nullableCluster != null ? nullableCluster.address : null, hasNativeQuicSdk);
    }

    /**
     * No cluster is known here, so a TCP endpoint can only come from a candidate's tcpPort, never
     * from socks5Address or socks5port.
     */
    public static Transport resolveTransport(String protocolMode, List<AllotedAddress> candidates) {
        // With a null list and no cluster, both endpoint checks are false and the result is NONE.
        return resolveTransport(protocolMode, null, candidates, false);
    }

    private static Transport resolveTransport(String protocolMode,
                                              AllotedCluster cluster,
                                              List<AllotedAddress> candidates,
                                              boolean hasNativeQuicSdk) {
        // Normalizing first means the switch never sees null or an unknown string, so the default
        // branch only mirrors auto.
        String selectedMode = normalizeProtocolMode(protocolMode);
        // Computed once up front because every mode falls back on it when no H2 endpoint exists.
        boolean hasTcpEndpoint = hasTcpEndpoint(cluster, candidates);
        switch (selectedMode) {
            // socks5 mode ignores h2Port entirely, so a candidate that has only an h2Port set
            // gives NONE here.
            case PROTOCOL_SOCKS5:
                return hasTcpEndpoint ? Transport.SOCKS5_TLS : Transport.NONE;
            case PROTOCOL_HTTP2:
                if (hasH2Endpoint(candidates)) {
                    return Transport.H2_DIRECT;
                }
                return hasTcpEndpoint ? Transport.SOCKS5_TLS : Transport.NONE;
            // quic mode uses the same H2-then-TCP order as http2 and auto.
            case PROTOCOL_QUIC:
                return hasH2Endpoint(candidates) ? Transport.H2_DIRECT :
                        hasTcpEndpoint ? Transport.SOCKS5_TLS : Transport.NONE;
            case PROTOCOL_AUTO:
            default:
                // Example: candidates [{h2Port 0, tcpPort 9000}] with no cluster give H2 false and
                // TCP true, so SOCKS5_TLS; adding a candidate with h2Port 8443 makes the result
                // H2_DIRECT.
                if (hasH2Endpoint(candidates)) {
                    return Transport.H2_DIRECT;
                }
                if (hasTcpEndpoint) {
                    return Transport.SOCKS5_TLS;
                }
                return Transport.NONE;
        }
    }

    public static List<AllotedAddress> resolveEndpointAddresses(Transport transport,
                                                                AllotedCluster cluster) {
        // Checked before the switch, so a null cluster returns an empty list even when transport
        // is null.
        if (cluster == null) {
            return Collections.emptyList();
        }
        // From here transport must not be null, because switching on a null enum throws
        // NullPointerException.
        switch (transport) {
            case QUIC:
                // Returns the cluster's own list object, so changes a caller makes to it are seen
                // through the cluster.
                return hasAddressEntries(cluster.socks5Address)
                        ? cluster.socks5Address
                        : Collections.emptyList();
            case H2_DIRECT:
                // H2_DIRECT returns address whenever it is non-null, even if it is empty, whereas
                // the other branches treat an empty socks5Address like a missing one.
                return cluster.address != null
                        ? cluster.address
                        : Collections.emptyList();
            case SOCKS5_TLS:
                // SOCKS5_TLS prefers socks5Address and only falls back to the general address list
                // when that list is null or empty.
                return hasAddressEntries(cluster.socks5Address)
                        ? cluster.socks5Address
                        : (cluster.address != null
                                ? cluster.address
                                : Collections.emptyList());
            default:
                return Collections.emptyList();
        }
    }

    public static boolean hasAnyResolvedPort(Transport transport,
                                             AllotedCluster cluster,
                                             List<AllotedAddress> candidates) {
        // A null list gives false, and null entries are passed over, because resolvePort returns
        // null for a null candidate.
        if (candidates == null) {
            return false;
        }
        for (AllotedAddress candidate : candidates) {
            if (resolvePort(transport, cluster, candidate) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * For QUIC and SOCKS5_TLS a candidate's own positive tcpPort beats the cluster-wide
     * socks5port. Zero, negative or null ports count as absent.
     */
    public static Integer resolvePort(Transport transport,
                                      AllotedCluster cluster,
                                      AllotedAddress candidate) {
        if (transport == null || candidate == null) {
            return null;
        }
        switch (transport) {
            case QUIC:
                // Example: tcpPort 0 with cluster socks5port 1080 returns 1080; tcpPort 7000
                // returns 7000 whatever the cluster holds.
                if (isPositive(candidate.tcpPort)) {
                    return candidate.tcpPort;
                }
                return (cluster != null && isPositive(cluster.socks5port))
                        ? cluster.socks5port
                        : null;
            case H2_DIRECT:
                // H2_DIRECT reads only the candidate's h2Port and has no cluster-wide fallback.
                return isPositive(candidate.h2Port) ? candidate.h2Port : null;
            case SOCKS5_TLS:
                if (isPositive(candidate.tcpPort)) {
                    return candidate.tcpPort;
                }
                return (cluster != null && isPositive(cluster.socks5port))
                        ? cluster.socks5port
                        : null;
            default:
                return null;
        }
    }

    public static String normalizeProtocolMode(String protocolMode) {
        if (protocolMode == null) {
            return PROTOCOL_AUTO;
        }
        // Example: " HTTP2 " becomes "http2", while "h2" or "tcp" become "auto".
        String normalized = protocolMode.trim().toLowerCase();
        if (PROTOCOL_HTTP2.equals(normalized)
                || PROTOCOL_SOCKS5.equals(normalized)
                || PROTOCOL_QUIC.equals(normalized)) {
            return normalized;
        }
        return PROTOCOL_AUTO;
    }

    private static boolean hasAddressEntries(List<AllotedAddress> addresses) {
        return addresses != null && !addresses.isEmpty();
    }

    private static boolean hasH2Endpoint(List<AllotedAddress> candidates) {
        if (candidates == null) {
            return false;
        }
        for (AllotedAddress candidate : candidates) {
            // Null entries are skipped rather than failing the scan.
            if (candidate != null && isPositive(candidate.h2Port)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasPortInAddresses(List<AllotedAddress> candidates) {
        if (candidates == null) {
            return false;
        }
        for (AllotedAddress candidate : candidates) {
            // Only a positive tcpPort counts, so a list whose ports are all 0 or null contributes
            // nothing.
            if (candidate != null && isPositive(candidate.tcpPort)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasQuicEndpoint(AllotedCluster cluster, List<AllotedAddress> candidates) {
        // Tests socks5Address tcpPorts first, then applies the full hasTcpEndpoint check.
        if (cluster != null && hasPortInAddresses(cluster.socks5Address)) {
            return true;
        }
        return hasTcpEndpoint(cluster, candidates);
    }

    /**
     * Checked in order: candidate tcpPort, then socks5Address tcpPort, then cluster socks5port.
     */
    private static boolean hasTcpEndpoint(AllotedCluster cluster, List<AllotedAddress> candidates) {
        if (hasPortInAddresses(candidates)) {
            return true;
        }
        if (cluster != null && hasPortInAddresses(cluster.socks5Address)) {
            return true;
        }
        return cluster != null && isPositive(cluster.socks5port);
    }

    private static boolean isPositive(Integer value) {
        // The null check comes first so that unboxing a missing port cannot throw.
        return value != null && value.intValue() > 0;
    }

    /**
     * NONE means no usable endpoint was found; resolveEndpointAddresses returns an empty list for
     * it and resolvePort returns null.
     */
    public enum Transport {
        NONE,
        QUIC,
        H2_DIRECT,
        SOCKS5_TLS
    }
}
