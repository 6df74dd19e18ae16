package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Play Billing's internal log and response helpers (the library is not served): log
 * lines go to android.util.Log; a response Bundle carries RESPONSE_CODE and DEBUG_MESSAGE.
 */
public final class zzb {
    private zzb() {
    }

    public static void zzi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void zzj(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void zzk(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    /** The response code in a store reply; a reply without one counts as an error (6). */
    public static int zzb(Bundle bundle, String tag) {
        return bundle == null ? 6 : bundle.getInt("RESPONSE_CODE", 6);
    }

    public static String zzf(Bundle bundle, String tag) {
        return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
    }

    /** The name of a billing response code. */
    public static String zzg(int code) {
        switch (code) {
            case -3: return "SERVICE_TIMEOUT";
            case -2: return "FEATURE_NOT_SUPPORTED";
            case -1: return "SERVICE_DISCONNECTED";
            case 0: return "OK";
            case 1: return "USER_CANCELED";
            case 3: return "BILLING_UNAVAILABLE";
            case 4: return "ITEM_UNAVAILABLE";
            case 5: return "DEVELOPER_ERROR";
            case 6: return "ERROR";
            case 8: return "ITEM_NOT_OWNED";
            default: return String.valueOf(code);
        }
    }
}
