/*
 * Gathers a snapshot of user, app, device, locale, carrier, storage and network details once, in
 * the constructor, and formats it as a plain-text support block. toString writes the fields in a
 * fixed order under a "--Support Info--" heading preceded by two blank lines, so the block can be
 * appended to a message body. getSummary gives only the model and OS version. Nothing is refreshed
 * after construction, so the timestamp records when the object was created.
 */
package com.valtavo.peervpn.ui.modern;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.core.AppContextHolder;
import app.core.AppSession;
import app.core.NetworkChecker;
import app.core.NetworkInfo2;

import com.valtavo.peervpn.model.LoginedUserModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ContactUsInfo {
    private String debugInfo;
    private String version;
    private String description;
    private String carrier;
    private String manufacturer;
    private String model;
    private String osVersion;
    private String language;
    private String freeSpaceBuiltIn;
    private String deviceType;
    private String networkType;
    private String timestamp;

    public ContactUsInfo() {
        collectInfo();
    }

    private void collectInfo() {
        // The cast assumes the session user is a LoginedUserModel; a null user gives the Guest
        // label.
        LoginedUserModel userData = (LoginedUserModel) AppSession.getInstance().user;
        if (userData != null) {
            debugInfo = "UserID: " + userData.getUid();
        }else {
            debugInfo = "UserID: Guest";
        }

        version = AppContextHolder.getVersionName();
        // A fixed build label, not read from the package.
        description = "Build: 5934";

        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        osVersion = "Android " + Build.VERSION.RELEASE;

        // Gives strings such as "en_US"; when the locale has no country the result ends in an
        // underscore, as in "en_".
        language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();

        // Any exception here sets carrier to "Unknown". A null TelephonyManager leaves carrier
        // null, and toString then prints "Unknown".
        try {
            TelephonyManager tm = (TelephonyManager) AppContextHolder.context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                carrier = tm.getSimOperatorName();
                if (TextUtils.isEmpty(carrier)) {
                    // The SIM operator name is preferred; the network operator name is used only
                    // when the SIM name is null or empty.
                    carrier = tm.getNetworkOperatorName();
                }
            }
        } catch (Exception e) {
            carrier = "Unknown";
        }
        freeSpaceBuiltIn = NetworkChecker.getFreeSpace(false);
        deviceType = NetworkChecker.getDeviceType();
        networkType = NetworkInfo2.getNetworkType();
        // Local time with milliseconds and a numeric zone offset such as +0000; Locale.US keeps
        // the digits ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        timestamp = sdf.format(new Date());
    }

    public String getSummary() {
        return new StringBuilder().append(model).append(" (").append(osVersion).append(")").toString();
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        String LINE_SEPARATOR = "\n";
        buffer.append(LINE_SEPARATOR+LINE_SEPARATOR+"--Support Info--").append(LINE_SEPARATOR);
        buffer.append(debugInfo).append(LINE_SEPARATOR);
        buffer.append("Version: ").append(version).append(LINE_SEPARATOR);
        buffer.append(description).append(LINE_SEPARATOR);
        buffer.append("Language: ").append(language).append(LINE_SEPARATOR);
        // Only carrier gets a fallback here; any other null field prints as "null".
        buffer.append("Carrier: ").append(TextUtils.isEmpty(carrier) ? "Unknown" : carrier).append(LINE_SEPARATOR);
        buffer.append("Manufacturer: ").append(manufacturer).append(LINE_SEPARATOR);
        buffer.append("Model: ").append(model).append(LINE_SEPARATOR);
        buffer.append("OS: ").append(osVersion).append(LINE_SEPARATOR);
        buffer.append("Free Space: ").append(freeSpaceBuiltIn).append(LINE_SEPARATOR);
        buffer.append("Device Type: ").append(deviceType).append(LINE_SEPARATOR);
        buffer.append("Network Type: ").append(networkType).append(LINE_SEPARATOR);
        buffer.append("Timestamp: ").append(timestamp);
        return buffer.toString();
    }
}
