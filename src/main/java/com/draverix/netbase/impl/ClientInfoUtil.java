/*
 * Collects device, app version, network, carrier, locale and time-zone details from platform and
 * app helpers, logs each value, and returns them packed into one ClientInfo. Each call reads the
 * values afresh and keeps nothing between calls.
 */
package com.draverix.netbase.impl;

import android.os.Build;

import com.draverix.android.log.MyLog;
import com.draverix.base.ClientInfo;

import java.util.Calendar;
import java.util.TimeZone;

import app.core.AppContextHolder;
import app.core.DeviceIdProvider;
import app.core.NetworkChecker;

public class ClientInfoUtil {

		public static ClientInfo getClientInfo()
		{
			
			MyLog.e("ClientInfoUtil", "=== getClientInfo START ===");
			
			String strDevUuid=DeviceIdProvider.getDeviceId();
			String strClientVersion=AppContextHolder.getVersionName();
			String strOsver=android.os.Build.VERSION.RELEASE;
			int nDevType=1;//固定为Android
			
			// Network type is taken from UdpAccessClient rather than NetworkChecker.
			int nNetType=UdpAccessClient.getNetTypeForUdp();
			
			String mnc=NetworkChecker.getMnc();
			String mmc=NetworkChecker.getMmc();
			String strCarr=NetworkChecker.getCarrierName();
			
			String language=NetworkChecker.getLanguage();

			
			String machinemode=android.os.Build.MODEL;
			String installDevKey=DeviceIdProvider.getInstallKey();
			String imsi=NetworkChecker.getImsi();
			
			String manufactory=android.os.Build.MANUFACTURER;
			
			Calendar cd = Calendar.getInstance();
			// The offset is taken at the current instant, so daylight saving is included; integer
			// division drops fractions, e.g. UTC+8 gives 32, UTC-5 gives 19 and UTC+5:30 gives 29.
			java.util.TimeZone tz = cd.getTimeZone();
			// UTC offset in hours, shifted by 24
			int nTimezone = 24+ tz.getOffset(cd.getTimeInMillis())/(1000*60*60);
			
			
	    	MyLog.e("ClientInfoUtil", "getClientInfo - Device Info:");
	    	MyLog.e("ClientInfoUtil", "  devuuid: " + strDevUuid);
	    	MyLog.e("ClientInfoUtil", "  cliver: " + strClientVersion);
	    	MyLog.e("ClientInfoUtil", "  osver: " + strOsver);
	    	MyLog.e("ClientInfoUtil", "  devtype: " + nDevType);
	    	MyLog.e("ClientInfoUtil", "  nettype: " + nNetType);
	    	MyLog.e("ClientInfoUtil", "  mmc: " + mmc);
	    	MyLog.e("ClientInfoUtil", "  mnc: " + mnc);
	    	MyLog.e("ClientInfoUtil", "  carrierName: " + strCarr);
	    	MyLog.e("ClientInfoUtil", "  language: " + language);
	    	MyLog.e("ClientInfoUtil", "  machinemode: " + machinemode);
	    	MyLog.e("ClientInfoUtil", "  installdevkey: " + installDevKey);
	    	// imsi must be non-null here, since length() is called on it; only its first four
	    	// characters are logged.
	    	MyLog.e("ClientInfoUtil", "  imsi: " + (imsi.length()>4?imsi.substring(0, 4)+"***":imsi));  // Log first 4 digits only
	    	MyLog.e("ClientInfoUtil", "  manufactory: " + manufactory);
	    	MyLog.e("ClientInfoUtil", "  timezone: " + nTimezone);
	    	
	    	// ClientInfo takes mmc before mnc, the reverse of the order they were fetched in.
	    	ClientInfo clientinfo=new ClientInfo(strDevUuid, strClientVersion, strOsver, nDevType, nNetType, mmc, mnc, strCarr, language, machinemode, installDevKey, imsi, manufactory, nTimezone);
	    	MyLog.e("ClientInfoUtil", "=== getClientInfo END ===");
	    	return clientinfo;
		}
}
