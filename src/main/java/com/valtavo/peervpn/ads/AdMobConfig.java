/*
 * Holds the ad unit identifiers and picks which set the rest of the ads code uses. Each getter
 * chooses between a test constant and a production constant using the single compile-time flag
 * USE_TEST_ADS, so flipping that flag switches every getter at once. Callers such as the ad
 * manager read IDs only through these getters, not the constants directly.
 */
package com.valtavo.peervpn.ads;

/**
 * AdMob 广告配置类
 * 集中管理所有 AdMob 相关配置
 */
public class AdMobConfig {
    
    /**
     * 是否使用测试广告
     * 调试阶段设为 true，正式发布时设为 false
     */
    private static final boolean USE_TEST_ADS = false;
    
    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    
    /**
     * 插屏广告单元 ID
     * 正式版
     */
    public static final String INTERSTITIAL_AD_ID = "YOUR_INTERSTITIAL_AD_ID";
    
    /**
     * Test constants are returned only while USE_TEST_ADS is true; with the flag false, the
     * getters return the production constants.
     */
    public static final String TEST_INTERSTITIAL_AD_ID = "ca-app-pub-3940256099942544/1033173712";
    
    /**
     * Banner 广告单元 ID
     * 正式版 (未配置)
     */
    public static final String BANNER_AD_ID = "";
    
    public static final String TEST_BANNER_AD_ID = "ca-app-pub-3940256099942544/6300978111";
    
    /**
     * 激励广告测试单元 ID
     */
    public static final String TEST_REWARDED_AD_ID = "ca-app-pub-3940256099942544/5224354917";
    
    /**
     * 激励插屏广告单元 ID
     * 正式版
     */
    public static final String REWARDED_INTERSTITIAL_AD_ID = "YOUR_REWARDED_INTERSTITIAL_AD_ID";
    
    public static final String TEST_REWARDED_INTERSTITIAL_AD_ID = "ca-app-pub-3940256099942544/5354046379";
    
    /**
     * 原生广告单元 ID
     * 正式版
     */
    public static final String NATIVE_AD_ID = "YOUR_NATIVE_AD_ID";
    
    public static final String TEST_NATIVE_AD_ID = "ca-app-pub-3940256099942544/2247696110";
    
    /**
     * 获取当前使用的插屏广告 ID
     */
    public static String getInterstitialAdId() {
        // Every getter follows this same pattern, and the choice is fixed when the class compiles
        // because the flag is a final constant.
        return USE_TEST_ADS ? TEST_INTERSTITIAL_AD_ID : INTERSTITIAL_AD_ID;
    }
    
    /**
     * 获取当前使用的 Banner 广告 ID
     */
    public static String getBannerAdId() {
        return USE_TEST_ADS ? TEST_BANNER_AD_ID : BANNER_AD_ID;
    }
    
    /**
     * 获取当前使用的激励广告 ID（正式版未配置）
     */
    public static String getRewardedAdId() {
        // No production constant exists for this ad type, so the non-test branch returns a literal
        // instead of a named field.
        return USE_TEST_ADS ? TEST_REWARDED_AD_ID : "";
    }
    
    /**
     * 获取当前使用的激励插屏广告 ID
     */
    public static String getRewardedInterstitialAdId() {
        return USE_TEST_ADS ? TEST_REWARDED_INTERSTITIAL_AD_ID : REWARDED_INTERSTITIAL_AD_ID;
    }
    
    /**
     * 获取当前使用的原生广告 ID
     */
    public static String getNativeAdId() {
        return USE_TEST_ADS ? TEST_NATIVE_AD_ID : NATIVE_AD_ID;
    }
    
    /**
     * 判断是否为测试模式
     */
    public static boolean isTestMode() {
        // Reports the same flag the getters consult, so a caller can tell which set of IDs is live
        // without comparing strings.
        return USE_TEST_ADS;
    }
}
