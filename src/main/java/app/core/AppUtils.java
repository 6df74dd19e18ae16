package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draverix.netbase.util.WorkHandlerManager;
import com.google.gson.Gson;

import java.util.Locale;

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

    /** The night mode of the stored "pref_theme_mode": 0 follows the system, 1 dark, 2 light. */
    public static void applyTheme() {
        int mode = PrefsStore.getInstance().getInt("pref_theme_mode", 0);
        AppCompatDelegate.setDefaultNightMode(mode == 1 ? AppCompatDelegate.MODE_NIGHT_YES
                : mode == 2 ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Sets the locale of the stored "pref_language_code" ("system": the device's own) as the
     * default and on the resources of the context and of its application.
     */
    @SuppressWarnings("deprecation")
    public static void applyLanguage(Context context) {
        String code = PrefsStore.getInstance().getString("pref_language_code", "system");
        Locale locale = "system".equals(code)
                ? Resources.getSystem().getConfiguration().getLocales().get(0) : Locale.forLanguageTag(code);
        Locale.setDefault(locale);
        for (Context c : new Context[]{context, context.getApplicationContext()}) {
            Resources resources = c.getResources();
            Configuration config = new Configuration(resources.getConfiguration());
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    /**
     * Sets the checksum of the UDP header at udpOffset to 0, which IPv4 reads as "none"; the
     * payload is written after the header, so no sum over it can be taken here.
     */
    public static void fillChecksum(byte[] packet, int udpOffset) {
        packet[udpOffset + 6] = 0;
        packet[udpOffset + 7] = 0;
    }

    /** Runs the task on the work thread of that name. */
    public static void runOnBackground(String name, Runnable task) {
        WorkHandlerManager.getInstance().getWorkHandler(name).post(task);
    }
}
