package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's network state as the access clients read it. Types: 0 none or unknown, 1 Wi-Fi,
 * 2 2G, 3 3G, 4 4G, 5 Ethernet.
 */
public final class NetworkInfo2 {
    private static volatile int netType = -1;
    private static volatile boolean connected;
    private static volatile String localIp = "";

    private NetworkInfo2() {
    }

    public static int getNetType() {
        if (netType < 0) {
            refreshNetState();
        }
        return netType;
    }

    public static boolean isNetworkAvailable() {
        refreshNetState();
        return connected;
    }

    public static String getLocalIp() {
        if (netType < 0) {
            refreshNetState();
        }
        return localIp;
    }

    /** The type's name for reports: "None", "WiFi", "2G", "3G", "4G" or "Ethernet". */
    public static String getNetworkType() {
        refreshNetState();
        return new String[]{"None", "WiFi", "2G", "3G", "4G", "Ethernet"}[netType];
    }

    /** Reads the active network and the first non-loopback IPv4 address again. */
    public static void refreshNetState() {
        int type = 0;
        boolean up = false;
        Context context = AppContextHolder.context;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                up = true;
                type = typeOf(info);
            }
        }
        String ip = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        ip = address.getHostAddress();
                        break;
                    }
                }
                if (!ip.isEmpty()) {
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        netType = type;
        connected = up;
        localIp = ip;
    }

    private static int typeOf(NetworkInfo info) {
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
                return 1;
            case ConnectivityManager.TYPE_ETHERNET:
                return 5;
            case ConnectivityManager.TYPE_MOBILE:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return 2;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return 4;
                    default:
                        return 3;
                }
            default:
                return 0;
        }
    }
}
