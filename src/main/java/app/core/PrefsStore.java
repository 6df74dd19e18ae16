package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences store ("app_prefs").
 */
public final class PrefsStore {
    private static PrefsStore instance;
    public final SharedPreferences sharedPreferences;

    private PrefsStore(Context context) {
        sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /** The app's one store. */
    public static synchronized PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore(AppContextHolder.context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }
}
