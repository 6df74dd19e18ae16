package app.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The phone's carrier and locale details that go into the device info.
 */
public final class NetworkChecker {

    private NetworkChecker() {
    }

    private static TelephonyManager telephony() {
        Context context = AppContextHolder.context;
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String operator() {
        TelephonyManager tm = telephony();
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }

    /** Mobile country code: the first three digits of the SIM operator. */
    public static String getMmc() {
        String op = operator();
        return op.length() >= 3 ? op.substring(0, 3) : "";
    }

    /** Mobile network code: the digits after the country code. */
    public static String getMnc() {
        String op = operator();
        return op.length() > 3 ? op.substring(3) : "";
    }

    public static String getCarrierName() {
        TelephonyManager tm = telephony();
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    /** The IMSI is not readable by apps; the device info carries it empty. */
    public static String getImsi() {
        return "";
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
