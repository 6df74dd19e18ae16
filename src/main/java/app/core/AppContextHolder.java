package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

/**
 * The application context and the main thread's handler, set by the Application before anything
 * else runs.
 */
public final class AppContextHolder {
    public static Context context;
    public static Handler mainHandler;

    private AppContextHolder() {
    }

    public static String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
