package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.io.File;
import java.util.Locale;

/**
 * The phone's carrier, locale, storage and form details that go into the device info.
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

    /**
     * The free space, formatted, of the internal data storage, or with removable of the first
     * removable volume ("Unknown" when there is none).
     */
    public static String getFreeSpace(boolean removable) {
        Context context = AppContextHolder.context;
        File dir = removable ? null : Environment.getDataDirectory();
        if (removable) {
            for (File f : context.getExternalFilesDirs(null)) {
                if (f != null && Environment.isExternalStorageRemovable(f)) {
                    dir = f;
                    break;
                }
            }
        }
        if (dir == null) {
            return "Unknown";
        }
        return Formatter.formatFileSize(context, new StatFs(dir.getPath()).getAvailableBytes());
    }

    /** "TV", "Tablet" or "Phone", from the UI mode and the smallest screen width. */
    public static String getDeviceType() {
        Configuration config = AppContextHolder.context.getResources().getConfiguration();
        if ((config.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
            return "TV";
        }
        return config.smallestScreenWidthDp >= 600 ? "Tablet" : "Phone";
    }
}
