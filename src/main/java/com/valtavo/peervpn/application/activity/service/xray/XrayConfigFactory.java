/*
 * Turns a negotiated Xray envelope into the JSON text of an Xray client config with one local
 * SOCKS inbound and three outbounds. buildClientConfig validates its inputs, then assembles the
 * log, inbounds, outbounds and routing sections. proxyOutbound picks a SOCKS or VLESS builder from
 * the normalized protocol, and both builders share streamSettings for transport and TLS or REALITY
 * options. Missing or invalid profile data raises IllegalArgumentException, and JSON errors are
 * rethrown as IllegalStateException. The class holds no state and cannot be instantiated.
 */
package com.valtavo.peervpn.application.activity.service.xray;

import com.draverix.netbase.xray.XrayAccessContract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class XrayConfigFactory {
    /**
     * Loopback address used as both the inbound listen address and the SOCKS UDP ip;
     * XrayRuntimeManager also prints it when logging the SOCKS endpoint.
     */
    public static final String LOCAL_SOCKS_HOST = "127.0.0.1";

    private XrayConfigFactory() {
    }

    /**
     * Rejects a null envelope, a null profile, or a port outside 1–65535 before any JSON is built.
     */
    public static String buildClientConfig(XrayAccessContract.Envelope envelope, int localSocksPort) {
        if (envelope == null || envelope.xray == null) {
            throw new IllegalArgumentException("Xray envelope is missing");
        }
        if (localSocksPort <= 0 || localSocksPort > 65535) {
            throw new IllegalArgumentException("Invalid local SOCKS port: " + localSocksPort);
        }
        try {
            JSONObject root = new JSONObject();
            root.put("log", new JSONObject().put("loglevel", "warning"));
            root.put("inbounds", new JSONArray().put(localSocksInbound(localSocksPort)));
            // Xray sends traffic that no routing rule matches to the first outbound, so with the
            // empty rules list below, everything goes to "proxy". The "direct" and "block"
            // outbounds are reachable only if rules naming their tags are added.
            root.put("outbounds", new JSONArray()
                    .put(proxyOutbound(envelope.xray))
                    .put(new JSONObject().put("tag", "direct").put("protocol", "freedom"))
                    .put(new JSONObject().put("tag", "block").put("protocol", "blackhole")));
            // AsIs routes on the requested domain without resolving it first; the rules array is
            // empty.
            root.put("routing", new JSONObject()
                    .put("domainStrategy", "AsIs")
                    .put("rules", new JSONArray()));
            return root.toString();
        } catch (JSONException e) {
            throw new IllegalStateException("Failed to generate Xray config", e);
        }
    }

    /**
     * No-auth SOCKS with UDP enabled. Sniffing inspects HTTP, TLS and QUIC traffic and replaces
     * the destination with the detected domain.
     */
    private static JSONObject localSocksInbound(int localSocksPort) throws JSONException {
        return new JSONObject()
                .put("tag", "local-socks")
                .put("listen", LOCAL_SOCKS_HOST)
                .put("port", localSocksPort)
                .put("protocol", "socks")
                .put("settings", new JSONObject()
                        .put("auth", "noauth")
                        .put("udp", true)
                        .put("ip", LOCAL_SOCKS_HOST))
                .put("sniffing", new JSONObject()
                        .put("enabled", true)
                        .put("destOverride", new JSONArray()
                                .put("http")
                                .put("tls")
                                .put("quic")));
    }

    private static JSONObject proxyOutbound(XrayAccessContract.XrayProfile profile) throws JSONException {
        // Maps "socks5" in any case to "socks", and otherwise trims and lowercases. For example, "
        // VLESS " becomes "vless", and null becomes "", which falls through to the exception.
        String protocol = normalizeProtocol(profile.protocol);
        if ("socks".equals(protocol)) {
            return socksOutbound(profile);
        }
        if ("vless".equals(protocol)) {
            return vlessOutbound(profile);
        }
        // The message shows the raw protocol value, not the normalized one.
        throw new IllegalArgumentException("Unsupported Xray protocol: " + profile.protocol);
    }

    private static JSONObject socksOutbound(XrayAccessContract.XrayProfile profile) throws JSONException {
        requireNonEmpty(profile.server, "server");
        requirePort(profile.port);
        JSONObject server = new JSONObject()
                .put("address", profile.server)
                .put("port", profile.port);
        // A users entry is added when either credential is non-blank, and the missing one becomes
        // "". For example, username "a" with password null gives user "a", pass "".
        if (!isBlank(profile.username) || !isBlank(profile.password)) {
            server.put("users", new JSONArray()
                    .put(new JSONObject()
                            .put("user", emptyIfNull(profile.username))
                            .put("pass", emptyIfNull(profile.password))));
        }
        JSONObject outbound = new JSONObject()
                .put("tag", "proxy")
                .put("protocol", "socks")
                .put("settings", new JSONObject().put("servers", new JSONArray().put(server)));
        // For SOCKS, streamSettings is attached only when non-empty, whereas the VLESS outbound
        // always carries it, possibly as {}.
        JSONObject streamSettings = streamSettings(profile);
        if (streamSettings.length() > 0) {
            outbound.put("streamSettings", streamSettings);
        }
        return outbound;
    }

    private static JSONObject vlessOutbound(XrayAccessContract.XrayProfile profile) throws JSONException {
        requireNonEmpty(profile.server, "server");
        requirePort(profile.port);
        requireNonEmpty(profile.uuid, "uuid");
        JSONObject user = new JSONObject()
                .put("id", profile.uuid)
                .put("encryption", "none");
        if (!isBlank(profile.flow)) {
            user.put("flow", profile.flow);
        }
        return new JSONObject()
                .put("tag", "proxy")
                .put("protocol", "vless")
                .put("settings", new JSONObject().put("vnext", new JSONArray()
                        .put(new JSONObject()
                                .put("address", profile.server)
                                .put("port", profile.port)
                                .put("users", new JSONArray().put(user)))))
                .put("streamSettings", streamSettings(profile));
    }

    private static JSONObject streamSettings(XrayAccessContract.XrayProfile profile) throws JSONException {
        JSONObject stream = new JSONObject();
        if (!isBlank(profile.transport)) {
            stream.put("network", profile.transport);
        }

        // A null, blank or "none" (any case) security is omitted; any other value is written
        // verbatim. "TLS" is stored as "TLS" but still matches the tls branch below. A value such
        // as "xtls" gets the security key with no settings object.
        String security = emptyIfNull(profile.security);
        if (!isBlank(security) && !"none".equalsIgnoreCase(security)) {
            stream.put("security", security);
        }
        if ("reality".equalsIgnoreCase(security)) {
            JSONObject reality = new JSONObject();
            // Each REALITY field is copied only when non-blank; none is required here, so an empty
            // realitySettings object is possible.
            if (!isBlank(profile.serverName)) {
                reality.put("serverName", profile.serverName);
            }
            if (!isBlank(profile.fingerprint)) {
                reality.put("fingerprint", profile.fingerprint);
            }
            if (!isBlank(profile.publicKey)) {
                reality.put("publicKey", profile.publicKey);
            }
            if (!isBlank(profile.shortId)) {
                reality.put("shortId", profile.shortId);
            }
            if (!isBlank(profile.spiderX)) {
                reality.put("spiderX", profile.spiderX);
            }
            stream.put("realitySettings", reality);
        } else if ("tls".equalsIgnoreCase(security)) {
            JSONObject tls = new JSONObject();
            if (!isBlank(profile.serverName)) {
                tls.put("serverName", profile.serverName);
            }
            if (!isBlank(profile.fingerprint)) {
                tls.put("fingerprint", profile.fingerprint);
            }
            stream.put("tlsSettings", tls);
        }
        return stream;
    }

    /**
     * Valid range is 1–65535, the same check buildClientConfig applies to the local port.
     */
    private static void requirePort(int port) {
        if (port <= 0 || port > 65535) {
            throw new IllegalArgumentException("Invalid Xray server port: " + port);
        }
    }

    private static void requireNonEmpty(String value, String fieldName) {
        if (isBlank(value)) {
            throw new IllegalArgumentException("Xray profile missing " + fieldName);
        }
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Whitespace-only strings count as blank, so "  " fails requireNonEmpty.
     */
    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String normalizeProtocol(String protocol) {
        if ("socks5".equalsIgnoreCase(protocol)) {
            return "socks";
        }
        return protocol == null ? "" : protocol.trim().toLowerCase();
    }
}
