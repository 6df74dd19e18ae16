package app.core;

import android.content.Intent;
import android.text.TextUtils;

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

    /** True when both are null or equal. */
    public static boolean equalsText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** Whether two server or host texts are the same; null equals only null. */
    public static boolean isSameHost(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean startsWith(String text, String prefix) {
        return text != null && prefix != null && text.startsWith(prefix);
    }
}
