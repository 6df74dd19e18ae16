package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Stand-in for AdMob's rewarded interstitial ad (the ads SDK is not served). There is no ad server
 * here: a load answers "no fill" (code 3) through its callback at once, unless a test has set
 * {@link #testReward}. Showing an ad grants that reward and closes; with no reward set, the ad
 * fails to show.
 */
public class RewardedInterstitialAd {
    /** Set only by a test's own call (nothing in the app sets it); null means no ad, no reward. */
    public static RewardItem testReward;

    private FullScreenContentCallback fullScreenContentCallback;

    private RewardedInterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedInterstitialAdLoadCallback callback) {
        if (testReward == null) {
            callback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
        } else {
            callback.onAdLoaded(new RewardedInterstitialAd());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        RewardItem reward = testReward;
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (reward == null) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(
                        new AdError(0, "No ad to show.", "com.google.android.gms.ads"));
            }
            return;
        }
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        listener.onUserEarnedReward(reward);
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
