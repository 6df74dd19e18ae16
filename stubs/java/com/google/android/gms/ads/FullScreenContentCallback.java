package com.google.android.gms.ads;

/** Stand-in for AdMob's full-screen ad callback (the ads SDK is not served). */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
