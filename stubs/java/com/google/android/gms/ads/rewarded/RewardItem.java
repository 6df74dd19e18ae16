package com.google.android.gms.ads.rewarded;

/** Stand-in for AdMob's reward (the ads SDK is not served): a type and an amount. */
public interface RewardItem {
    String getType();

    int getAmount();
}
