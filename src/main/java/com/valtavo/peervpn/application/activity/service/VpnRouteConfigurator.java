package com.valtavo.peervpn.application.activity.service;

import android.net.VpnService;

import com.draverix.android.log.MyLog;

import app.core.PrefsStore;

/**
 * 路由配置器：负责配置 VpnService.Builder 的路由规则（Fake IP 捕获 + GeoIP 分流 + 默认路由）
 */
public class VpnRouteConfigurator {

    private static final String TAG = "VpnRouteConfigurator";

    private final VpnService context;

    public VpnRouteConfigurator(VpnService context) {
        this.context = context;
    }

    /**
     * 配置路由
     *
     * @param builder       VpnService.Builder
     * @param enableGeoSplit 是否启用 GeoIP 分流模式
     */
    public void configure(VpnService.Builder builder, boolean enableGeoSplit) {
        // ========== IPv6 ==========
        // 不添加任何 IPv6 路由（仅 IPv4）
        MyLog.i(TAG, "✅ IPv6 disabled: no IPv6 routes added (IPv4 only)");

        // ========== Fake IP 路由捕获（仅两段：VPN + ACCEL；DIRECT 段不入 TUN） ==========
        builder.addRoute("198.18.0.0", 17);       // VPN 段:    198.18.0.0  - 198.18.127.255
        builder.addRoute("198.18.128.0", 17);     // ACCEL 段:  198.18.128.0 - 198.18.255.255
        MyLog.i(TAG, "✅ Added Fake-IP routes: VPN(198.18.0.0/17) + ACCEL(198.18.128.0/17), DIRECT(198.19.0.0/17) bypassed");

        // ========== VPN 内网路由 ==========
        builder.addRoute("10.0.0.0", 8);
        // This route is added in both modes, so any 10.x.x.x destination enters the tunnel
        // whatever the split flag is.
        MyLog.i(TAG, "✅ Added VPN tunnel route: 10.0.0.0/8 (VPN gateway: 10.0.0.1)");

        // ========== GeoIP 分流模式 vs 全局代理模式 ==========
        // 分流模式：不添加全局默认路由 0.0.0.0/0，只有 Fake IP 段与下列指定网段进入 TUN，
        //          其余公网 IP 走本地正常路由
        // 全局模式：添加默认路由 0.0.0.0/0

        if (enableGeoSplit) {
            // 开关：是否将下列大网段整段加入 TUN（默认 true）
            boolean bypassBroadRoutesEnabled = PrefsStore.getInstance()
                .getBoolean("bypass_broad_routes_enabled", true);

            if (bypassBroadRoutesEnabled) {
                builder.addRoute("23.0.0.0", 8);
                builder.addRoute("104.0.0.0", 8);
                builder.addRoute("91.0.0.0", 8);
                builder.addRoute("45.0.0.0", 8);
                builder.addRoute("146.0.0.0", 8);
                builder.addRoute("159.0.0.0", 8);
            }

            // DNS 服务器单点精确捕获
            builder.addRoute("8.8.8.8", 32);
            // A /32 prefix matches exactly one address, so these hosts are captured even when the
            // broad routes are switched off.
            builder.addRoute("8.8.4.4", 32);
            builder.addRoute("1.1.1.1", 32);
            if (bypassBroadRoutesEnabled) {
                builder.addRoute("142.250.0.0", 15);
                builder.addRoute("172.217.0.0", 16);
                builder.addRoute("172.253.0.0", 16);
                builder.addRoute("173.194.0.0", 16);
                builder.addRoute("216.239.0.0", 16);
                builder.addRoute("216.58.0.0", 15);
                builder.addRoute("74.125.0.0", 16);
                builder.addRoute("64.233.0.0", 16);
                builder.addRoute("66.102.0.0", 16);
                builder.addRoute("108.177.0.0", 16);
                builder.addRoute("209.85.0.0", 16);
            }
            MyLog.i(TAG, "✅ GeoIP 分流模式：未启用全局路由 (0.0.0.0/0)，默认本地直连");
        } else {
            // 全局代理：添加默认路由 0.0.0.0/0
            builder.addRoute("0.0.0.0", 0);
        }
    }
}
