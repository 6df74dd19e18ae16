package app.core;

import com.draverix.netbase.util.LogTrackService;

import java.util.Map;

/**
 * Sends app events to the backend's event log (logtrack.log). Logging never fails its caller.
 */
public final class RpcLogger {

    private RpcLogger() {
    }

    public static void logEvent(String event, Map<String, String> params) {
        try {
            LogTrackService.logTrack(event, params);
        } catch (Throwable ignored) {
        }
    }
}
