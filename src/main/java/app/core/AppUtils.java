package app.core;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

/**
 * Small app-wide helpers.
 */
public final class AppUtils {
    private static final Gson GSON = new Gson();

    private AppUtils() {
    }

    /** Sends an Intent to the app's own receivers (LocalBroadcastManager). */
    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
