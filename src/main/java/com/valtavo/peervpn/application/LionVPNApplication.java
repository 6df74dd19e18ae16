package com.valtavo.peervpn.application;

import android.app.Application;

import app.core.AppContextHolder;

/**
 * The app's Application: sets the app-wide holders before any screen or service starts.
 */
public class LionVPNApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.context = this;
    }
}
