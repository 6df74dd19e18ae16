package app.core;

import com.draverix.netbase.util.LogTrackService;

import java.util.Map;

/**
 * Sends app events to the backend's event log (logtrack.log).
 */
public final class RpcLogger {

    private RpcLogger() {
    }

    public static void logEvent(String event, Map<String, String> params) {
        LogTrackService.logTrack(event, params);
    }
}
