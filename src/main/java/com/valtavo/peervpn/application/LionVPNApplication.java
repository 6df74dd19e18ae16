package com.valtavo.peervpn.application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.core.AppContextHolder;
import app.core.AppUtils;

/**
 * The app's Application: sets the app-wide holders before any screen or service starts.
 */
public class LionVPNApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.context = this;
        AppContextHolder.mainHandler = new Handler(Looper.getMainLooper());
        // The theme and language chosen in Settings hold from the start.
        AppUtils.applyTheme();
        AppUtils.applyLanguage(this);
    }
}
