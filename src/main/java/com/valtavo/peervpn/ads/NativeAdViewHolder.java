/*
 * Wraps an inflated native-ad layout and fills it from a loaded NativeAd. The constructor looks up
 * the headline, body, call-to-action and icon children once and registers them with the
 * NativeAdView. bind then copies the ad's assets into those views and attaches the ad last. The
 * same holder can be bound repeatedly, and getAdView hands the root back to whoever places it on
 * screen.
 */
package com.valtavo.peervpn.ads;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valtavo.peervpn.R;

/**
 * 原生广告视图持有者
 */
public class NativeAdViewHolder {
    /**
     * Root of the layout; the four child views below are registered on it so the SDK knows which
     * view shows which asset.
     */
    private final NativeAdView adView;
    private final TextView headlineView;
    private final TextView bodyView;
    private final Button callToActionView;
    private final ImageView iconView;
    
    /**
     * The passed view must itself be a NativeAdView, or the cast throws ClassCastException; it
     * must also contain the four child IDs looked up below.
     */
    public NativeAdViewHolder(View view) {
        adView = (NativeAdView) view;
        
        headlineView = view.findViewById(R.id.ad_headline);
        bodyView = view.findViewById(R.id.ad_body);
        callToActionView = view.findViewById(R.id.ad_call_to_action);
        iconView = view.findViewById(R.id.ad_app_icon);
        
        // 注册各个视图到 NativeAdView
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(callToActionView);
        adView.setIconView(iconView);
    }
    
    /**
     * 绑定原生广告数据到视图
     */
    public void bind(NativeAd nativeAd) {
        // 设置标题
        if (nativeAd.getHeadline() != null) {
            headlineView.setText(nativeAd.getHeadline());
        }
        
        // 设置描述
        if (nativeAd.getBody() != null) {
            bodyView.setText(nativeAd.getBody());
        }
        
        // 设置按钮文字
        if (nativeAd.getCallToAction() != null) {
            callToActionView.setText(nativeAd.getCallToAction());
        }
        
        // 设置图标
        if (nativeAd.getIcon() != null) {
            // Unlike the text fields, the icon is explicitly hidden when absent, so a previous
            // ad's icon never lingers.
            iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        
        // 最后将原生广告对象注册到 NativeAdView
        adView.setNativeAd(nativeAd);
    }
    
    /**
     * Callers add this root to their layout; the holder keeps no other reference to where it is
     * shown.
     */
    public NativeAdView getAdView() {
        return adView;
    }
}
