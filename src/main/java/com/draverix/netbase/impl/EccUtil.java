/*
 * Keeps the server's ECC public key as a Base64 string in a static field, starting from
 * AppConfig's value and replaced by either save method, which also persists it under ECC_SRVKEY.
 */
package com.draverix.netbase.impl;

import android.util.Base64;

import com.draverix.android.log.MyLog;

import app.core.AppConfig;
import app.core.PrefsStore;

public class EccUtil {

	//default server public key, replaced when a new one is saved
	private static String eccpubkey = AppConfig.serverEccPubKey("OjGarge2xzQRfuXtIr56euRrmrG7t633x2WjPdAWWAM=");
	public static void savServerEccPubKey(String pbk)
	{
		eccpubkey = pbk;
		PrefsStore.getInstance().putString("ECC_SRVKEY", pbk);
		MyLog.e("EccUtil", "savServerEccPubKey(String) - saved len=" + (pbk != null ? pbk.length() : 0));
	}
	
	public static void savServerEccPubKey(byte[] pbk)
	{
		// Encoded with Base64.DEFAULT, which wraps lines, so the stored text ends with a newline.
		eccpubkey = new String(Base64.encode(pbk, Base64.DEFAULT)) ;
		PrefsStore.getInstance().putString("ECC_SRVKEY", eccpubkey);
		MyLog.e("EccUtil", "savServerEccPubKey(byte[]) - saved bytes=" + (pbk != null ? pbk.length : 0));
	}
	
	public static String getLastSavedServerEccPubKey()
	{
		MyLog.e("EccUtil", "getLastSavedServerEccPubKey - present=" + (eccpubkey != null && !eccpubkey.isEmpty()) + " len=" + (eccpubkey != null ? eccpubkey.length() : 0));
		return eccpubkey;
	}
	
}
