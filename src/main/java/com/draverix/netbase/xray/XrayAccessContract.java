/*
 * Defines the JSON shapes for negotiating an access backend. RequestExtra encodes the client's
 * preference as UTF-8 JSON, and parseResponse turns a response payload into an immutable Envelope
 * with a nested XrayProfile. Parsing is lenient: missing fields become empty strings, zeros or
 * empty lists. Any payload that is not JSON, lacks the exact response format tag, or has a
 * backendType not starting with "xray_" yields null rather than an exception. Protocol names pass
 * through normalizeProtocol on both the request and response side, so "SOCKS5" and "socks" both
 * become PROTOCOL_SOCKS.
 */
package com.draverix.netbase.xray;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON contract helpers for Xray/VLESS access-backend negotiation.
 */
public final class XrayAccessContract {
    /**
     * Written as the request's "format" value; RESPONSE_FORMAT must match the response's "format"
     * exactly (case-sensitive equals) or parseResponse returns null.
     */
    public static final String REQUEST_FORMAT = "zus_access_backend_req_v1";
    public static final String RESPONSE_FORMAT = "zus_access_backend_v1";

    /**
     * Values for the request's backend_preference field; preferSocks and preferVless both send
     * BACKEND_PREFERENCE_XRAY_PREFERRED.
     */
    public static final String BACKEND_PREFERENCE_LEGACY_ONLY = "legacy_only";
    public static final String BACKEND_PREFERENCE_XRAY_PREFERRED = "xray_preferred";

    /**
     * Protocols are compared in lowercase; normalizeProtocol also maps "socks5" onto
     * PROTOCOL_SOCKS, while other names are only trimmed and lowercased.
     */
    public static final String PROTOCOL_VLESS = "vless";
    public static final String PROTOCOL_SOCKS = "socks";

    private XrayAccessContract() {
    }

    /** Parsed access-backend response envelope. */
    public static final class Envelope {
        /**
         * When built by parseResponse this always equals RESPONSE_FORMAT, because any other format
         * is rejected before construction.
         */
        public final String format;
        public final int planVersion;
        /**
         * When built by parseResponse this always starts with "xray_".
         */
        public final String backendType;
        public final String configVersion;
        /**
         * Kept as the raw string from the response; its parsed host and port appear only in xray,
         * and only when the response had no nested "xray" object.
         */
        public final String primaryEndpoint;
        /**
         * From parseResponse these lists are never null: absent or empty arrays give an empty
         * list, and empty entries are dropped.
         */
        public final List<String> endpoints;
        public final List<String> legacyFallbackEndpoints;
        /**
         * Timestamps default to 0 when the response omits them.
         */
        public final long issuedAtMs;
        public final long expireAtMs;
        public final long stickyTtlSec;
        public final String stickyKey;
        public final String profileFamily;
        public final String protocol;
        public final String security;
        public final String transport;
        public final String serverName;
        public final String uuidMode;
        public final String credentialSource;
        public final String uuid;
        public final String username;
        public final String password;
        public final String publicKey;
        public final String shortId;
        public final String spiderX;
        public final String flow;
        public final String fingerprint;
        /**
         * Read from the response's own "authExtraData" key, not the whole payload that
         * parseResponse was given under the same parameter name.
         */
        public final String authExtraData;
        /**
         * Never null when built by parseResponse, since a profile is synthesized from top-level
         * fields if the nested object is missing.
         */
        public final XrayProfile xray;

        public Envelope(
                String format,
                int planVersion,
                String backendType,
                String configVersion,
                String primaryEndpoint,
                List<String> endpoints,
                List<String> legacyFallbackEndpoints,
                long issuedAtMs,
                long expireAtMs,
                long stickyTtlSec,
                String stickyKey,
                String profileFamily,
                String protocol,
                String security,
                String transport,
                String serverName,
                String uuidMode,
                String credentialSource,
                String uuid,
                String username,
                String password,
                String publicKey,
                String shortId,
                String spiderX,
                String flow,
                String fingerprint,
                String authExtraData,
                XrayProfile xray) {
            // Stores each argument as given, and lists are assigned without copying, so
            // immutability relies on the caller; parseResponse passes unmodifiable lists from
            // stringList.
            this.format = format;
            this.planVersion = planVersion;
            this.backendType = backendType;
            this.configVersion = configVersion;
            this.primaryEndpoint = primaryEndpoint;
            this.endpoints = endpoints;
            this.legacyFallbackEndpoints = legacyFallbackEndpoints;
            this.issuedAtMs = issuedAtMs;
            this.expireAtMs = expireAtMs;
            this.stickyTtlSec = stickyTtlSec;
            this.stickyKey = stickyKey;
            this.profileFamily = profileFamily;
            this.protocol = protocol;
            this.security = security;
            this.transport = transport;
            this.serverName = serverName;
            this.uuidMode = uuidMode;
            this.credentialSource = credentialSource;
            this.uuid = uuid;
            this.username = username;
            this.password = password;
            this.publicKey = publicKey;
            this.shortId = shortId;
            this.spiderX = spiderX;
            this.flow = flow;
            this.fingerprint = fingerprint;
            this.authExtraData = authExtraData;
            this.xray = xray;
        }
    }

    /** Nested xray profile from the access-backend envelope. */
    public static final class XrayProfile {
        /**
         * Filled from the nested object's snake_case keys, or from the envelope's camelCase
         * top-level keys when synthesized.
         */
        public final String profileFamily;
        public final String protocol;
        public final String server;
        /**
         * 0 when the key is missing or the endpoint's port text could not be parsed.
         */
        public final int port;
        public final String security;
        public final String transport;
        public final String uuid;
        public final String username;
        public final String password;
        public final String serverName;
        public final String publicKey;
        public final String shortId;
        public final String spiderX;
        public final String flow;
        public final String fingerprint;
        /**
         * Comes from the nested credential_expire_at_ms, or from top-level expireAtMs in a
         * synthesized profile.
         */
        public final long credentialExpireAtMs;
        public final List<String> fallbackLegacyEndpoints;

        public XrayProfile(
                String profileFamily,
                String protocol,
                String server,
                int port,
                String security,
                String transport,
                String uuid,
                String username,
                String password,
                String serverName,
                String publicKey,
                String shortId,
                String spiderX,
                String flow,
                String fingerprint,
                long credentialExpireAtMs,
                List<String> fallbackLegacyEndpoints) {
            this.profileFamily = profileFamily;
            this.protocol = protocol;
            this.server = server;
            this.port = port;
            this.security = security;
            this.transport = transport;
            this.uuid = uuid;
            this.username = username;
            this.password = password;
            this.serverName = serverName;
            this.publicKey = publicKey;
            this.shortId = shortId;
            this.spiderX = spiderX;
            this.flow = flow;
            this.fingerprint = fingerprint;
            this.credentialExpireAtMs = credentialExpireAtMs;
            this.fallbackLegacyEndpoints = fallbackLegacyEndpoints;
        }
    }

    /** Access-backend request extra. */
    public static final class RequestExtra {
        public final String format;
        public final String backendPreference;
        public final String preferredProtocol;
        public final String preferredSecurity;
        public final String preferredTransport;

        public RequestExtra(
                String format,
                String backendPreference,
                String preferredProtocol,
                String preferredSecurity,
                String preferredTransport) {
            // Nulls become empty strings so toJson writes all five keys as strings; the protocol
            // is also normalized, e.g. " SOCKS5 " is stored as "socks".
            this.format = emptyIfNull(format);
            this.backendPreference = emptyIfNull(backendPreference);
            this.preferredProtocol = normalizeProtocol(preferredProtocol);
            this.preferredSecurity = emptyIfNull(preferredSecurity);
            this.preferredTransport = emptyIfNull(preferredTransport);
        }

        /** Serialize into UTF-8 JSON bytes. */
        public byte[] toBytes() {
            // Encodes the same text toJson produces as UTF-8 bytes.
            return toJson().getBytes(StandardCharsets.UTF_8);
        }

        public String toJson() {
            // Any exception raised while building the JSON is rethrown as an unchecked
            // IllegalStateException, so callers need no checked handling.
            try {
                JSONObject json = new JSONObject();
                json.put("format", format);
                json.put("backend_preference", backendPreference);
                json.put("preferred_protocol", preferredProtocol);
                json.put("preferred_security", preferredSecurity);
                json.put("preferred_transport", preferredTransport);
                return json.toString();
            } catch (Exception e) {
                throw new IllegalStateException("Failed to encode Xray access request extra", e);
            }
        }
    }

    /** Parse envelope JSON from raw response bytes. */
    public static Envelope parseResponse(byte[] responseBytes) {
        // Null or zero-length input returns null; otherwise the bytes are decoded as UTF-8 and
        // handed to the String overload.
        if (responseBytes == null || responseBytes.length == 0) {
            return null;
        }
        return parseResponse(new String(responseBytes, StandardCharsets.UTF_8));
    }

    /** Parse envelope JSON string. Returns null when the payload is not an Xray envelope. */
    public static Envelope parseResponse(String authExtraData) {
        // Blank or whitespace-only text is treated as "no envelope" rather than malformed JSON.
        if (authExtraData == null || authExtraData.trim().isEmpty()) {
            return null;
        }

        JSONObject json;
        try {
            // Malformed JSON is swallowed and reported as null, so callers cannot tell a broken
            // payload from a non-Xray one.
            json = new JSONObject(authExtraData);
        } catch (Exception e) {
            return null;
        }

        String format = json.optString("format", "");
        if (!RESPONSE_FORMAT.equals(format)) {
            return null;
        }

        // Accepts only backends whose type carries the "xray_" prefix; e.g. "xray_vless" passes,
        // while a missing key yields "" and returns null.
        String backendType = json.optString("backendType", "");
        if (!backendType.startsWith("xray_")) {
            return null;
        }

        // A nested "xray" object takes priority; optJSONObject gives null when the key is absent
        // or not an object, which sends parsing to the top-level fallback below.
        XrayProfile xray = null;
        JSONObject xrayObj = json.optJSONObject("xray");
        if (xrayObj != null) {
            xray =
                    new XrayProfile(
                            xrayObj.optString("profile_family", ""),
                            normalizeProtocol(xrayObj.optString("protocol", "")),
                            xrayObj.optString("server", ""),
                            xrayObj.optInt("port", 0),
                            xrayObj.optString("security", ""),
                            xrayObj.optString("transport", ""),
                            xrayObj.optString("uuid", ""),
                            xrayObj.optString("username", ""),
                            xrayObj.optString("password", ""),
                            xrayObj.optString("server_name", ""),
                            xrayObj.optString("public_key", ""),
                            xrayObj.optString("short_id", ""),
                            xrayObj.optString("spider_x", ""),
                            xrayObj.optString("flow", ""),
                            xrayObj.optString("fingerprint", ""),
                            xrayObj.optLong("credential_expire_at_ms", 0L),
                            stringList(xrayObj.optJSONArray("fallback_legacy_endpoints")));
        }

        // Parsed up front but only consumed by the fallback profile; with no primaryEndpoint the
        // result is host "" and port 0.
        Endpoint primary = parseEndpoint(json.optString("primaryEndpoint", ""));
        // Builds the profile from top-level fields so Envelope.xray is never null; server and port
        // come from primaryEndpoint and the credential expiry from expireAtMs.
        if (xray == null) {
            xray =
                    new XrayProfile(
                            json.optString("profileFamily", ""),
                            normalizeProtocol(json.optString("protocol", "")),
                            primary.host,
                            primary.port,
                            json.optString("security", ""),
                            json.optString("transport", ""),
                            json.optString("uuid", ""),
                            json.optString("username", ""),
                            json.optString("password", ""),
                            json.optString("serverName", ""),
                            json.optString("publicKey", ""),
                            json.optString("shortId", ""),
                            json.optString("spiderX", ""),
                            json.optString("flow", ""),
                            json.optString("fingerprint", ""),
                            json.optLong("expireAtMs", 0L),
                            stringList(json.optJSONArray("legacyFallbackEndpoints")));
        }

        // Top-level fields are read independently of the nested profile, so envelope.protocol and
        // xray.protocol can differ when both are present.
        return new Envelope(
                format,
                json.optInt("planVersion", 0),
                backendType,
                json.optString("configVersion", ""),
                json.optString("primaryEndpoint", ""),
                stringList(json.optJSONArray("endpoints")),
                stringList(json.optJSONArray("legacyFallbackEndpoints")),
                json.optLong("issuedAtMs", 0L),
                json.optLong("expireAtMs", 0L),
                json.optLong("stickyTtlSec", 0L),
                json.optString("stickyKey", ""),
                json.optString("profileFamily", ""),
                normalizeProtocol(json.optString("protocol", "")),
                json.optString("security", ""),
                json.optString("transport", ""),
                json.optString("serverName", ""),
                json.optString("uuidMode", ""),
                json.optString("credentialSource", ""),
                json.optString("uuid", ""),
                json.optString("username", ""),
                json.optString("password", ""),
                json.optString("publicKey", ""),
                json.optString("shortId", ""),
                json.optString("spiderX", ""),
                json.optString("flow", ""),
                json.optString("fingerprint", ""),
                json.optString("authExtraData", ""),
                xray);
    }

    /** Request extra preferring Xray with the SOCKS protocol. */
    public static RequestExtra preferSocks() {
        // Sends an Xray preference with protocol "socks" and empty security and transport
        // preferences.
        return new RequestExtra(
                REQUEST_FORMAT, BACKEND_PREFERENCE_XRAY_PREFERRED, PROTOCOL_SOCKS, "", "");
    }

    /** Request extra preferring Xray with the VLESS protocol. */
    public static RequestExtra preferVless() {
        // Same as preferSocks except the preferred protocol is "vless".
        return new RequestExtra(
                REQUEST_FORMAT, BACKEND_PREFERENCE_XRAY_PREFERRED, PROTOCOL_VLESS, "", "");
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Locale.ENGLISH keeps lowercasing independent of the device locale. Example: "SOCKS5" becomes
     * "socks5" and then PROTOCOL_SOCKS; "VLESS " becomes "vless"; null becomes "".
     */
    private static String normalizeProtocol(String protocol) {
        String normalized = protocol == null ? "" : protocol.trim().toLowerCase(Locale.ENGLISH);
        if ("socks5".equals(normalized)) {
            return PROTOCOL_SOCKS;
        }
        return normalized;
    }

    /**
     * Host is never null; port is 0 when it could not be parsed and 443 when none was given.
     */
    public static final class Endpoint {
        public final String host;
        public final int port;

        public Endpoint(String host, int port) {
            this.host = emptyIfNull(host);
            this.port = port;
        }
    }

    private static Endpoint parseEndpoint(String raw) {
        if (raw == null) {
            return new Endpoint("", 0);
        }
        String value = raw.trim();
        if (value.isEmpty()) {
            return new Endpoint("", 0);
        }

        // Drops everything up to and including "://", so any scheme is ignored; text after the
        // port, such as a path, is not stripped and makes parsePort return 0.
        int schemeIdx = value.indexOf("://");
        if (schemeIdx >= 0) {
            value = value.substring(schemeIdx + 3);
        }

        // Bracketed hosts are handled separately because an IPv6 literal contains colons that
        // would otherwise be mistaken for the port separator.
        if (value.startsWith("[")) {
            int end = value.indexOf(']');
            // end > 1 requires at least one character inside the brackets; "[]" or an unclosed "["
            // yields an empty host and port 0.
            if (end > 1) {
                String host = value.substring(1, end);
                int port = 443;
                // The port is read only when ':' follows ']' and at least one character comes
                // after it; "[::1]:" keeps the default 443.
                if (end + 2 < value.length() && value.charAt(end + 1) == ':') {
                    port = parsePort(value.substring(end + 2));
                }
                return new Endpoint(host, port);
            }
            return new Endpoint("", 0);
        }

        int colon = value.lastIndexOf(':');
        // Splits only when there is exactly one colon and it is not the first character; ":80"
        // fails the colon > 0 test and becomes host ":80" with port 443.
        if (colon > 0 && value.indexOf(':') == colon) {
            return new Endpoint(value.substring(0, colon), parsePort(value.substring(colon + 1)));
        }
        // No usable port separator, so the whole value is the host with the default port 443.
        return new Endpoint(value, 443);
    }

    /**
     * Returns 0 when the trimmed text is not an integer; otherwise the number is returned exactly
     * as parsed.
     */
    private static int parsePort(String raw) {
        try {
            return Integer.parseInt(raw.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Null or empty arrays give the shared empty list; otherwise empty strings are skipped, e.g.
     * ["a","","b"] becomes [a, b].
     */
    private static List<String> stringList(JSONArray array) {
        if (array == null || array.length() == 0) {
            return Collections.emptyList();
        }
        ArrayList<String> values = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            String value = array.optString(i, "");
            if (!value.isEmpty()) {
                values.add(value);
            }
        }
        // Wrapped as unmodifiable so Envelope and XrayProfile lists cannot be changed by readers.
        return Collections.unmodifiableList(values);
    }
}
