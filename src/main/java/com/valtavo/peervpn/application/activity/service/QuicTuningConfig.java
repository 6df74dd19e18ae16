/*
 * Holds four QUIC tuning values (keepalive, initial RTT, send buffering and pacing mode), read
 * from preferences and forced into valid ranges. forTransport reads the saved values for QUIC and
 * falls back to built-in defaults if reading fails. For any other transport it returns a
 * "disabled" set that leaves everything at the runtime defaults. The constructor normalizes every
 * value, so each instance holds only in-range values, and describe renders them for logging.
 */
package com.valtavo.peervpn.application.activity.service;

import android.content.SharedPreferences;

import com.draverix.netbase.transport.AllotTransportSelector;

import app.core.PrefsStore;

final class QuicTuningConfig {
    /**
     * Mode values: 0 and 1 are explicit, and -1 leaves the choice to the runtime.
     */
    static final int MODE_DEFAULT = -1;
    static final int MODE_DISABLED = 0;
    static final int MODE_ENABLED = 1;

    /**
     * A keepalive of -1 means the runtime default; RUNTIME_DEFAULT_KEEPALIVE_MS is used only to
     * label that case in describe, as "default(3000)".
     */
    private static final int KEEPALIVE_RUNTIME_DEFAULT = -1;
    private static final int DEFAULT_QUIC_KEEPALIVE_MS = 1000;
    private static final int RUNTIME_DEFAULT_KEEPALIVE_MS = 3000;
    private static final int MAX_QUIC_KEEPALIVE_MS = 600000;
    private static final int DEFAULT_QUIC_INITIAL_RTT_MS = 600;
    private static final int MAX_QUIC_INITIAL_RTT_MS = 60000;
    private static final int DEFAULT_QUIC_SEND_BUFFERING_MODE = MODE_ENABLED;
    private static final int DEFAULT_QUIC_PACING_MODE = MODE_ENABLED;

    private static final String PREF_KEY_QUIC_KEEPALIVE_MS = "quic_keepalive_ms";
    private static final String PREF_KEY_QUIC_INITIAL_RTT_MS = "quic_initial_rtt_ms";
    private static final String PREF_KEY_QUIC_SEND_BUFFERING_MODE = "quic_send_buffering_mode";
    private static final String PREF_KEY_QUIC_PACING_MODE = "quic_pacing_mode";

    /**
     * Set only through the constructor, which normalizes each value, so keepalive is -1 or
     * 0..600000, RTT is 0..60000 and each mode is -1, 0 or 1.
     */
    final int keepaliveMs;
    final int initialRttMs;
    final int sendBufferingMode;
    final int pacingMode;

    private QuicTuningConfig(int keepaliveMs, int initialRttMs, int sendBufferingMode, int pacingMode) {
        this.keepaliveMs = normalizeKeepaliveMs(keepaliveMs);
        this.initialRttMs = clamp(initialRttMs, 0, MAX_QUIC_INITIAL_RTT_MS);
        this.sendBufferingMode = normalizeMode(sendBufferingMode);
        this.pacingMode = normalizeMode(pacingMode);
    }

    /**
     * A preference stored with a non-int type makes getInt throw ClassCastException; the catch
     * then gives 1000 ms keepalive, 600 ms RTT and both modes enabled.
     */
    public static QuicTuningConfig forTransport(AllotTransportSelector.Transport transport) {
        if (transport != AllotTransportSelector.Transport.QUIC) {
            return disabled();
        }
        try {
            SharedPreferences prefs = PrefsStore.getInstance().sharedPreferences;
            int keepalive = prefs.getInt(PREF_KEY_QUIC_KEEPALIVE_MS, DEFAULT_QUIC_KEEPALIVE_MS);
            int initialRtt = prefs.getInt(PREF_KEY_QUIC_INITIAL_RTT_MS, DEFAULT_QUIC_INITIAL_RTT_MS);
            int sendBuffering = prefs.getInt(PREF_KEY_QUIC_SEND_BUFFERING_MODE, DEFAULT_QUIC_SEND_BUFFERING_MODE);
            int pacing = prefs.getInt(PREF_KEY_QUIC_PACING_MODE, DEFAULT_QUIC_PACING_MODE);
            return new QuicTuningConfig(keepalive, initialRtt, sendBuffering, pacing);
        } catch (Throwable e) {
            return new QuicTuningConfig(DEFAULT_QUIC_KEEPALIVE_MS, DEFAULT_QUIC_INITIAL_RTT_MS,
                    DEFAULT_QUIC_SEND_BUFFERING_MODE, DEFAULT_QUIC_PACING_MODE);
        }
    }

    /**
     * Gives keepalive -1, RTT 0 and both modes -1, which describe shows as "default(3000)", 0,
     * "default" and "default".
     */
    private static QuicTuningConfig disabled() {
        return new QuicTuningConfig(KEEPALIVE_RUNTIME_DEFAULT, 0, MODE_DEFAULT, MODE_DEFAULT);
    }

    /**
     * Any negative value becomes -1, e.g. -5 gives -1, and larger values are clamped, e.g. 900000
     * gives 600000; 0 stays 0, which describe shows as "disabled".
     */
    private static int normalizeKeepaliveMs(int keepaliveMs) {
        if (keepaliveMs < 0) {
            return KEEPALIVE_RUNTIME_DEFAULT;
        }
        return clamp(keepaliveMs, 0, MAX_QUIC_KEEPALIVE_MS);
    }

    /**
     * Any value other than 0 or 1, e.g. 2, becomes -1.
     */
    private static int normalizeMode(int mode) {
        if (mode == MODE_DISABLED || mode == MODE_ENABLED) {
            return mode;
        }
        return MODE_DEFAULT;
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * With the saved-preference defaults this yields "keepalive_ms=1000, initial_rtt_ms=600,
     * send_buffering=enabled, pacing=enabled".
     */
    public String describe() {
        return "keepalive_ms=" + describeKeepaliveMs(keepaliveMs)
                + ", initial_rtt_ms=" + initialRttMs
                + ", send_buffering=" + describeMode(sendBufferingMode)
                + ", pacing=" + describeMode(pacingMode);
    }

    private static String describeKeepaliveMs(int keepaliveMs) {
        if (keepaliveMs < 0) {
            return "default(" + RUNTIME_DEFAULT_KEEPALIVE_MS + ")";
        }
        if (keepaliveMs == 0) {
            return "disabled";
        }
        return String.valueOf(keepaliveMs);
    }

    private static String describeMode(int mode) {
        if (mode == MODE_ENABLED) {
            return "enabled";
        }
        if (mode == MODE_DISABLED) {
            return "disabled";
        }
        return "default";
    }
}
