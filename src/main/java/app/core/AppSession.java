package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtavo.peervpn.model.LoginedUserModel;

/**
 * The logged-in user, kept in the prefs so that a restarted app starts logged in; null when
 * nobody is.
 */
public final class AppSession {
    private static final String KEY_USER = "session_user";
    private static AppSession instance;
    private final Context context;
    public volatile UserSession user;

    private AppSession(Context context) {
        this.context = context;
        String json = prefs().getString(KEY_USER, null);
        user = json == null ? null : AppUtils.fromJson(json, LoginedUserModel.class);
    }

    /** The app's one session. */
    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession(AppContextHolder.context);
        }
        return instance;
    }

    /** Stores the user, or clears the session with null. */
    public void setUser(UserSession user) {
        this.user = user;
        SharedPreferences.Editor editor = prefs().edit();
        if (user == null) {
            editor.remove(KEY_USER);
        } else {
            editor.putString(KEY_USER, AppUtils.toJson(user));
        }
        editor.apply();
    }

    private SharedPreferences prefs() {
        return PrefsStore.getInstance().sharedPreferences;
    }
}
