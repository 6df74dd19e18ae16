package app.core;

import android.content.Context;

/**
 * The application context, set by the Application before anything else runs.
 */
public final class AppContextHolder {
    public static Context context;

    private AppContextHolder() {
    }
}
