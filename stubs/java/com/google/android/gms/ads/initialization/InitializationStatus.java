package com.google.android.gms.ads.initialization;

/** Stand-in for AdMob's initialisation result (the ads SDK is not served); the app reads nothing from it. */
public interface InitializationStatus {
}
