/*
 * Collects device and client details once, at construction, from device-id, app-context and
 * network helpers plus android.os.Build. getInstance does not cache anything: each call builds a
 * new object and reads every source again, so two calls can differ if the network state changed in
 * between.
 */
package com.draverix.netbase.impl.jniutil;

import com.draverix.netbase.impl.UdpAccessClient;

import app.core.AppContextHolder;
import app.core.DeviceIdProvider;
import app.core.NetworkChecker;

public class SClientDevInfo {
    public String devuuid; // 设备UUID
    public String cliver; // 版本号
    public String osver; // 操作系统版本
    /**
     * devtype starts at 1, and the constructor never assigns it.
     */
    public int devtype = 1; // 设备类型
    public int nettype; // 网络类型
    public String mnc;
    public String mmc;
    public String carrierName;
    public String language;
    public String imsi;
    public String installdevkey;
    public String manufactory;
    public String machinemode;

    public SClientDevInfo() {
        devuuid = DeviceIdProvider.getDeviceId();
        cliver = AppContextHolder.getVersionName();
        osver = android.os.Build.VERSION.RELEASE;
        // The network type comes from the UDP client's own mapping, not from NetworkChecker.
        nettype = UdpAccessClient.getNetTypeForUdp();
        mnc = NetworkChecker.getMnc();
        mmc = NetworkChecker.getMmc();
        carrierName = NetworkChecker.getCarrierName();
        language = NetworkChecker.getLanguage();
        machinemode = android.os.Build.MODEL;
        installdevkey = DeviceIdProvider.getInstallKey();
        imsi = NetworkChecker.getImsi();
        manufactory = android.os.Build.MANUFACTURER;
        if (imsi.length() > 4) {
            String.format("%s***", imsi.substring(0, 4));
        }
    }

    /**
     * Returns a fresh instance on each call rather than a shared one.
     */
    public static SClientDevInfo getInstance() {
        return new SClientDevInfo();
    }
}
