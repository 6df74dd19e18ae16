/*
 * Gathers the logged-in user, the app version and device, SIM, network and storage details into
 * string fields, then renders them as a plain-text support block. All of the work happens in the
 * constructor, which reads the session, telephony and connectivity services once. toString only
 * formats the stored values, so a report shows the state at construction time. Without a logged-in
 * user, nothing is collected.
 */
package com.valtavo.peervpn.application.activity.setting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valtavo.peervpn.model.LoginedUserModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.AppHolder;
import app.core.AppSession;
import app.core.ConnectivityState;
import app.core.NetworkChecker;
import app.core.ServerTimeHelper;

public class ContactUsInfo {

    private String Debug_info;
    private String Phone_Type;
    private String Version;
    private String Description;
    private String LC;
    private String LG;
    private String Carrier;
    private String Manufacturer;
    private String Model;
    private String OS;
    private String SIM_MCC_MNC;
    private String Free_Space_Built_In;
    private String Free_Space_Removable;
    private String Target;
    private String Product;
    private String Device;
    private String Build;
    private String Kernel;
    private String Interface;
    private String Network_Type;
    private String Data_roaming;
    private String Tel_roaming;
    private String Device_ISO8601;


    public ContactUsInfo() {
        LoginedUserModel user = (LoginedUserModel) AppSession.getInstance().user;
        // With no user in session, every field stays null, and toString then prints "null" after
        // each label.
        if (user == null) {
            return;
        }
        Debug_info = "+" + user.getUid();

        this.Version = AppHolder.getVersion();
        Description = "5934";
        Context context = AppHolder.context;

        //获取SIM 卡国家代码
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean bHasSimCard = false;
        // A failed card query is treated as no SIM, so the country lookup moves on to the network
        // country code.
        try {
            bHasSimCard = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).hasIccCard();
        } catch (Exception e) {
        }
        // The country falls back from the SIM ISO code to the network ISO code to the default
        // locale's country, and the first non-empty value wins. For example, with no SIM and an
        // empty network code, the locale country is used.
        String sCountry = "";
        if (bHasSimCard) {
            sCountry = tm.getSimCountryIso();
        }

        //获取网络国家代码
        if (TextUtils.isEmpty(sCountry)) {
            sCountry = tm.getNetworkCountryIso();
        }

        //获取系统语言区域
        if (TextUtils.isEmpty(sCountry)) {
            sCountry = Locale.getDefault().getCountry();
        }

        // If all three sources are empty, the result is stored as null rather than as an empty
        // string.
        LC = TextUtils.isEmpty(sCountry) ? null : sCountry;

        LG = NetworkChecker.getLanguage();

        Manufacturer = android.os.Build.MANUFACTURER;

        Model = android.os.Build.MODEL;
        OS = android.os.Build.VERSION.RELEASE;

        TelephonyManager tm2 = (TelephonyManager) AppHolder.context.getSystemService(Context.TELEPHONY_SERVICE);

        //U SIM NAME
        try {
            Carrier = tm2.getSimOperatorName();
        } catch (Exception e) {
        }
        // The operator name comes from the SIM first and from the network only when that is empty.
        // Errors in either lookup are swallowed and leave Carrier unchanged.
        if (TextUtils.isEmpty(Carrier))
            try {
                Carrier = tm2.getNetworkOperatorName();
            } catch (Exception e) {
            }

        SIM_MCC_MNC = tm2.getSimOperator();
        Free_Space_Built_In = NetworkChecker.getFreeSpace(false);
        Free_Space_Removable = NetworkChecker.getFreeSpace(true);


        Target = "debug";

        Product = android.os.Build.PRODUCT;
        Device = android.os.Build.DEVICE;
        Build = android.os.Build.DISPLAY;
        Kernel = System.getProperty("os.version");
        Interface = ConnectivityState.getInterfaceName();
        Phone_Type = NetworkChecker.getPhoneType();

        //Mobile Network Type
        Network_Type = ConnectivityState.getNetworkTypeName(tm2.getNetworkType());

        ConnectivityManager connectivityManager = (ConnectivityManager) AppHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Gives "true" only when there is an active, connected network that is roaming. No active
        // network, or a disconnected one, gives "false".
        Data_roaming = String.valueOf(((activeNetInfo != null) && activeNetInfo.isConnected()) ? activeNetInfo.isRoaming() : false);

        //是否正在漫游
        Tel_roaming = String.valueOf(tm2.isNetworkRoaming());

        //转换 ISO 8601 时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        // The timestamp comes from ServerTimeHelper rather than directly from the device clock,
        // and it is formatted with a numeric zone offset such as +0100.
        Date now = new Date(ServerTimeHelper.getInstance().now());
        Device_ISO8601 = simpleDateFormat.format(now);
    }


    @Override
    public String toString() {
        // Each value goes on its own CRLF line as " Label:value". Device_ISO8601 is printed before
        // Phone_Type, which is not the order the fields are declared in.
        StringBuffer sb = new StringBuffer();
        sb.append(" \r\n --Support Info--  ");
        sb.append(" \r\n Debug_info:").append(Debug_info);
        sb.append(" \r\n Version:").append(Version);
        sb.append(" \r\n Description:").append(Description);
        sb.append(" \r\n LC:").append(LC);
        sb.append(" \r\n LG:").append(LG);
        sb.append(" \r\n Carrier:").append(Carrier);
        sb.append(" \r\n Manufacturer:").append(Manufacturer);
        sb.append(" \r\n Model:").append(Model);
        sb.append(" \r\n OS:").append(OS);
        sb.append(" \r\n SIM_MCC_MNC:").append(SIM_MCC_MNC);
        sb.append(" \r\n Free_Space_Built_In:").append(Free_Space_Built_In);
        sb.append(" \r\n Free_Space_Removable:").append(Free_Space_Removable);
        sb.append(" \r\n Target:").append(Target);
        sb.append(" \r\n Product:").append(Product);
        sb.append(" \r\n Device:").append(Device);
        sb.append(" \r\n Build:").append(Build);
        sb.append(" \r\n Kernel:").append(Kernel);
        sb.append(" \r\n Interface:").append(Interface);
        sb.append(" \r\n Device_ISO8601:").append(Device_ISO8601);
        sb.append(" \r\n Phone_Type:").append(Phone_Type);
        sb.append(" \r\n Network_Type:").append(Network_Type);
        sb.append(" \r\n Data_roaming:").append(Data_roaming);
        sb.append(" \r\n Tel_roaming:").append(Tel_roaming);

        return sb.toString();
    }
}
