/*
 * Gates a VPN connection behind an ad for users who are not VIPs and remembers when the user last
 * earned an ad-free window. It is a process-wide singleton that caches at most one rewarded
 * interstitial and one plain interstitial, shared across all callers and the SDK callbacks.
 * initialize must run first so the SDK starts and the first ads preload; otherwise showAd finds no
 * cached ad and takes the failure path. showConnectionAd checks VIP status and the stored unlock
 * time, then offers a watch/cancel/upgrade dialog. Watching prefers the rewarded ad, falls back to
 * the interstitial, and on total failure grants a shorter window. Each outcome ends in one call on
 * OnAdCompleteCallback.
 */
package com.valtavo.peervpn.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.model.LoginedUserModel;

import app.core.AppSession;
import core.RewardTracker;

/**
 * VPN 广告管理器
 * 管理激励插屏广告和插屏广告的加载、展示和VIP用户处理
 * 
 * 广告策略：
 * - 非VIP用户连接VPN时显示广告
 * - 观看广告后，10分钟内不再显示
 * - 广告失败时直接放行
 */
public class VpnAdManager {
    
    private static final String TAG = "VpnAdManager";
    private static final String PREFS_NAME = "vpn_ad_prefs";
    /**
     * Stores the unlock time in epoch milliseconds; a missing key reads as 0, so a fresh install
     * always counts as outside the ad-free window.
     */
    private static final String KEY_LAST_AD_UNLOCK_TIME = "last_ad_unlock_time";
    
    /** 广告免费时长：10分钟 (毫秒) */
    private static final long AD_FREE_DURATION = 10 * 60 * 1000L;
    
    /** 广告失败免费时长：5分钟 (毫秒) */
    private static final long AD_FREE_DURATION_SHORT = 5 * 60 * 1000L;
    
    /**
     * Created lazily by getInstance; the synchronized method ensures concurrent first calls still
     * produce one instance.
     */
    private static VpnAdManager instance;
    
    // 广告实例
    private RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Null means no interstitial is ready; it is cleared after it is shown or fails to show, then
     * reloaded.
     */
    private InterstitialAd interstitialAd;
    
    // 广告回调接口
    public interface OnAdCompleteCallback {
        /**
         * true tells the caller to continue connecting; false means the user declined in the
         * dialog or closed the rewarded ad before earning the reward.
         */
        void onAdComplete(boolean success);
        /**
         * Called only from the dialog's neutral button, instead of onAdComplete, so the caller
         * handles the upgrade flow itself.
         */
        void onUpgrade();
    }
    
    private VpnAdManager() {}
    
    public static synchronized VpnAdManager getInstance() {
        if (instance == null) {
            instance = new VpnAdManager();
        }
        return instance;
    }
    
    /**
     * 初始化广告SDK
     */
    public void initialize(Context context) {
        // Preloading waits for SDK initialization to finish; the context passed here is captured
        // and later used for the ad loads.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // 预加载广告
                preloadAds(context);
            }
        });
    }
    
    /**
     * 加载激励插屏广告
     */
    private void loadRewardedInterstitialAd(Context context) {
        // 防止重复加载
        if (isAdLoading || rewardedInterstitialAd != null) {
            return;
        }
        
        // Set before the request so a second call while the load is pending returns early; both
        // load callbacks clear it again.
        isAdLoading = true;
        
        AdRequest adRequest = new AdRequest.Builder().build();
        
        RewardedInterstitialAd.load(context, AdMobConfig.getRewardedInterstitialAdId(),
                adRequest, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        // Caching the ad also blocks further loads through the guard above until
                        // it is consumed and set back to null.
                        rewardedInterstitialAd = ad;
                        isAdLoading = false;
                    }
                    
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        rewardedInterstitialAd = null;
                        isAdLoading = false;
                        
                        loadAdError.getMessage();
                        loadAdError.getCode();
                        loadAdError.getDomain();
                        if (loadAdError.getResponseInfo() != null) {
                            loadAdError.getResponseInfo().toString();
                        }
                    }
                });
    }
    
    /**
     * 加载普通插屏广告
     */
    private void loadInterstitialAd(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        
        InterstitialAd.load(context, AdMobConfig.getInterstitialAdId(),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                    
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        
                        loadAdError.getMessage();
                        loadAdError.getCode();
                        loadAdError.getDomain();
                        if (loadAdError.getResponseInfo() != null) {
                            loadAdError.getResponseInfo().toString();
                        }
                    }
                });
    }
    
    /**
     * 预加载所有广告
     */
    private void preloadAds(Context context) {
        // The rewarded load is skipped if one is cached or loading, while the interstitial load
        // has no such guard and always requests.
        loadRewardedInterstitialAd(context);
        loadInterstitialAd(context);
    }
    
    /**
     * 预加载广告（延迟加载，在VPN连接后调用）
     * @param context 上下文
     */
    public void preloadAdsAfterVpnConnected(Context context) {
        // 延迟1秒开始预加载
        handler.postDelayed(() -> {
            // The handler runs on the main looper, so the preload starts on the UI thread one
            // second after this call.
            preloadAds(context);
        }, 1000);
    }
    
    /**
     * 广告加载锁，防止重复加载
     */
    private boolean isAdLoading = false;
    
    /**
     * Handler，用于延迟加载
     */
    private android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    
    /**
     * 获取上次广告解锁时间
     */
    private long getLastAdUnlockTime(Context context) {
        // Returns 0 when nothing was stored, which needShowAd treats as an expired window.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long lastUnlockTime = prefs.getLong(KEY_LAST_AD_UNLOCK_TIME, 0);
        return lastUnlockTime;
    }
    
    /**
     * 判断是否需要广告
     * 只有非VIP用户才需要广告
     */
    public boolean needShowAd(Context context) {
        // VIP用户直接返回不需要显示广告
        if (isVipUser()) {
            return false;
        }
        
        // 检查本地时间是否在广告免费期内
        // 如果 (当前时间 - 上次广告解锁时间) < 10分钟，返回false（不需要广告）
        // 如果 >= 10分钟，返回true（需要广告）
        long lastUnlockTime = getLastAdUnlockTime(context);
        long currentTime = System.currentTimeMillis();
        // For example, unlocked 9 minutes ago gives 540000 ms, below 600000, so no ad; a stored 0
        // gives the whole epoch time, so an ad is needed. A clock set backwards yields a negative
        // value, which also means no ad.
        long elapsedTime = currentTime - lastUnlockTime;
        
        if (elapsedTime >= AD_FREE_DURATION) {
            return true; // 需要显示广告
        }
        
        return false; // 不需要显示广告
    }
    
    /**
     * 判断用户是否为VIP
     * texpire大于本地系统时间戳，判定为VIP
     */
    private boolean isVipUser() {
        // Any failure, including a null session, a user of another type or an exception from the
        // session, falls through to not-VIP.
        try {
            AppSession session = AppSession.getInstance();
            LoginedUserModel user = (LoginedUserModel) session.user;
            if (user != null) {
                // The expiry is compared in seconds, so the current time in milliseconds is
                // divided by 1000 first.
                long currentTimeSeconds = System.currentTimeMillis() / 1000L;
                return user.getUser_texpire() > currentTimeSeconds;
            }
        } catch (Exception e) {
            // 忽略异常
        }
        return false;
    }
    
    /**
     * 广告失败处理（广告网络异常时调用）
     */
    private void handleAdFailure(Activity activity, OnAdCompleteCallback callback) {
        // 广告失败时，记录本地解锁时间，立即返回true继续VPN连接
        unlockAdFreeTime(activity, AD_FREE_DURATION_SHORT);
        
        // The shortened window is recorded before the callback, so a retry within 5 minutes skips
        // the ad.
        Toast.makeText(activity, activity.getString(R.string.ad_network_error), Toast.LENGTH_LONG).show();
        if (callback != null) {
            callback.onAdComplete(true);
        }
        // 重新加载广告
        preloadAds(activity);
    }
    
    /**
     * 显示VPN连接前广告
     * @param activity 上下文
     * @param callback 广告完成回调
     */
    public void showConnectionAd(Activity activity, OnAdCompleteCallback callback) {
        // VIP用户直接放行
        if (isVipUser()) {
            // VIPs are let through silently, with no toast and no read of the stored unlock time.
            if (callback != null) {
                callback.onAdComplete(true);
            }
            return;
        }
        
        // 检查本地时间是否在广告免费期内
        if (!needShowAd(activity)) {
            // 本地免费期内，不需要显示广告，直接放行
            long remaining = getRemainingAdFreeTime(activity);
            // Splits the remaining milliseconds for the toast; for example, 125000 ms becomes 2
            // minutes and 5 seconds.
            long minutes = remaining / 60000;
            long seconds = (remaining % 60000) / 1000;
            Toast.makeText(activity, 
                activity.getString(R.string.ad_free_remaining, minutes, seconds), 
                Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onAdComplete(true);
            }
        } else {
            // 需要显示广告，弹出广告引导对话框
            showAdGuideDialog(activity, callback);
        }
    }
    
    /**
     * 显示广告引导对话框
     */
    private void showAdGuideDialog(Activity activity, OnAdCompleteCallback callback) {
        // Offers three outcomes: watch, decline, or upgrade. Because the dialog is cancelable and
        // no cancel listener is set, dismissing it with back or an outside tap calls neither
        // callback method.
        AlertDialog.Builder dialog=new AlertDialog.Builder(activity);
        dialog.setTitle(activity.getString(R.string.ad_guide_title));
        dialog.setMessage(activity.getString(R.string.ad_guide_message));
        dialog.setPositiveButton(activity.getString(R.string.ad_watch_button), (dialogInterface, which) -> {
            dialogInterface.dismiss();
            // The dialog is dismissed before the full-screen ad starts, and the callback is handed
            // through to whichever ad path runs.
            showAd(activity, callback);
        });
        dialog.setNegativeButton(activity.getString(R.string.ad_cancel_button), (dialogInterface, which) -> {
            dialogInterface.dismiss();
            if (callback != null) {
                callback.onAdComplete(false);
            }
        });
       
       
         String okString=activity.getString( R.string.ad_upgrade_button );
		DialogInterface.OnClickListener okClick = (dialogInterface, which) -> {
            dialogInterface.dismiss();
            if (callback != null) {
                callback.onUpgrade();
            }
        };
	 
        // The upgrade action takes the third button, beside "watch" and "cancel".
        dialog.setNeutralButton(okString, okClick);

        dialog.setCancelable(true);
        dialog.show();
    }
    
    /**
     * 获取剩余免费时间（毫秒）
     */
    public long getRemainingAdFreeTime(Context context) {
        // VIPs get Long.MAX_VALUE, so callers must not add to this value without overflow checks.
        if (isVipUser()) {
            return Long.MAX_VALUE; // VIP用户无限时免费
        }
        
        long lastUnlockTime = getLastAdUnlockTime(context);
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastUnlockTime;
        
        if (elapsedTime >= AD_FREE_DURATION) {
            return 0; // 已过期，需要重新看广告
        }
        
        // For example, after a failure unlock the stored time is 5 minutes ago, so elapsed is
        // 300000 and 300000 ms remain.
        return AD_FREE_DURATION - elapsedTime;
    }
    
    /**
     * 显示广告
     */
    private void showAd(Activity activity, OnAdCompleteCallback callback) {
        // Preference order: the rewarded interstitial, then the plain interstitial, then the
        // failure path that lets the connection proceed.
        if (rewardedInterstitialAd != null) {
            showRewardedInterstitialAd(activity, callback);
        } else if (interstitialAd != null) {
            showInterstitialAd(activity, callback);
        } else {
            handleAdFailure(activity, callback);
        }
    }
    
    /**
     * 显示激励插屏广告
     */
    private void showRewardedInterstitialAd(Activity activity, OnAdCompleteCallback callback) {
        // A one-element array lets the anonymous listeners below record the reward while still
        // capturing an effectively final variable.
        final boolean[] rewardEarned = {false};
        // The content callback must be attached before show so dismissal and show-failure events
        // are delivered.
        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // 广告关闭后重新加载
                rewardedInterstitialAd = null;
                loadRewardedInterstitialAd(activity);
                // 未获得奖励就关闭广告，视为取消连接
                if (!rewardEarned[0] && callback != null) {
                    callback.onAdComplete(false);
                }
            }
            
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                adError.getMessage();
                rewardedInterstitialAd = null;
                
                // 如果有普通插屏广告则降级显示，否则按广告失败处理
                if (interstitialAd != null) {
                    showInterstitialAd(activity, callback);
                } else {
                    handleAdFailure(activity, callback);
                }
            }
            
            @Override
            public void onAdShowedFullScreenContent() {
            }
        });
        
        rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                rewardItem.getType();
                rewardItem.getAmount();
                
                // Set before the unlock and the callback so the later dismiss event sees the
                // reward and stays silent.
                rewardEarned[0] = true;
                // 用户观看完广告，解锁免费使用时间（10分钟）
                unlockAdFreeTime(activity, AD_FREE_DURATION);
                
                // 非VIP用户上报奖励
                if (!isVipUser()) {
                    try {
                        // 尝试从 rewardItem.getType() 读取任务 ID，比如 "task_1003"，读不到时使用 1001
                        int rewardType = parseTaskIdFromRewardType(rewardItem.getType());
                        // Any result of 0 or below, including a failed parse or a negative number,
                        // is reported as 1001.
                        RewardTracker.report(rewardType > 0 ? rewardType : 1001);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                
                if (callback != null) {
                    callback.onAdComplete(true);
                }
            }
        });
    }
    
    /**
     * 解析奖励任务ID，解析失败返回0
     */
    private int parseTaskIdFromRewardType(String type) {
        // For example, "42" gives 42; "a_7_b" is scanned from the end, so "b" fails and 7 is
        // returned; "task_x" gives 0.
        if (type == null || type.isEmpty()) return 0;
        try {
            // 整个类型即为 ID
            return Integer.parseInt(type);
        } catch (NumberFormatException e) {
            // 从后往前提取数字部分，比如 "task_1003" -> "1003"
            String[] parts = type.split("_");
            for (int i = parts.length - 1; i >= 0; i--) {
                try {
                    return Integer.parseInt(parts[i]);
                } catch (NumberFormatException ex) {
                    // ignore
                }
            }
            return 0;
        }
    }
    
    /**
     * 显示普通插屏广告
     */
    private void showInterstitialAd(Activity activity, OnAdCompleteCallback callback) {
        // Here the unlock and report happen on dismissal, whenever the user closes the ad.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // 用户观看完普通广告，同样解锁 10 分钟免广时长
                unlockAdFreeTime(activity, AD_FREE_DURATION);
                
                // 非VIP用户上报奖励
                if (!isVipUser()) {
                    try {
                        RewardTracker.report(1001);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                
                // Cleared after use so the next showAd does not present an ad that was already
                // shown, and a fresh load begins.
                interstitialAd = null; // 清空实例
                loadInterstitialAd(activity); // 重新加载
                if (callback != null) {
                    callback.onAdComplete(true);
                }
            }
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                adError.getMessage();
                interstitialAd = null;
                // Falls straight to the failure path; unlike the rewarded path, there is no
                // further fallback.
                handleAdFailure(activity, callback);
            }
            @Override
            public void onAdShowedFullScreenContent() {}
        });
        interstitialAd.show(activity);
    }
    
    /**
     * 记录解锁时间（保存到本地存储）并提示
     * @param context 上下文
     * @param duration 提示的免费时长（毫秒）
     */
    private void unlockAdFreeTime(Context context, long duration) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The window is AD_FREE_DURATION from the stored time, so a shorter duration is stored as
        // that much earlier; the toast shows its minutes, for example 300000 ms gives 5.
        prefs.edit().putLong(KEY_LAST_AD_UNLOCK_TIME,
                System.currentTimeMillis() - (AD_FREE_DURATION - duration)).apply();
        
        // 显示解锁成功提示
        long minutes = duration / 60000;
        Toast.makeText(context, 
            context.getString(R.string.ad_unlock_success, minutes), 
            Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 清除广告解锁时间
     */
    public void clearAdUnlockTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With the key removed, the next read returns 0, so the next connection by a user who is
        // not a VIP needs an ad again.
        prefs.edit().remove(KEY_LAST_AD_UNLOCK_TIME).apply();
    }
}
