package com.google.android.gms.ads.initialization;

/** Stand-in for AdMob's initialisation listener (the ads SDK is not served). */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
