/*
 * Asks the server for the country of the client's IP and, when it differs from the last country
 * seen, refreshes the access mapping and may start a new login. check() sends the RPC; a
 * successful reply with ret 0 posts onCountryGet to the work handler named by TAG, which keeps
 * lastCountry across calls on the lazily created single instance.
 */
package com.draverix.netbase.impl;

import android.text.TextUtils;

import com.draverix.android.log.MyLog;
import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.draverix.netbase.mapping.ZusDnsMappingManager;
import com.draverix.netbase.rpcservice.RpcService;
import com.draverix.netbase.util.WorkHandlerManager;
import com.calvadex.app.allot.proto.GetCountryByIpRequest;
import com.calvadex.app.allot.proto.GetCountryByIpResponse;
import com.squareup.wire.Wire;

import java.util.List;

import app.core.AppSession;
import app.core.UserSession;

public class CheckCountryChangeUtil {
	private static final String TAG = CheckCountryChangeUtil.class.getSimpleName();
	private static CheckCountryChangeUtil checkCountryChangeUtil = null;
	private String lastCountry = null;
	private CheckCountryChangeUtil() {

	}

	public static CheckCountryChangeUtil getInstance() {
		if (checkCountryChangeUtil == null) {
			synchronized (CheckCountryChangeUtil.class) {
				if (checkCountryChangeUtil == null)
					checkCountryChangeUtil = new CheckCountryChangeUtil();
			}
		}
		return checkCountryChangeUtil;
	}

	public void check() {
		GetCountryByIpRequest.Builder builder = new GetCountryByIpRequest.Builder();
		UserSession loginState = AppSession.getInstance()
				.user;
		// Sends uid -1 when no user session exists.
		builder.uid((loginState == null ? -1 : loginState.getUid()));
		RpcService.getInstance().asyncCall("allot.GetCountryByIp",
				builder.build().toByteArray(), 8000,
				new RpcCallBack() {
					@Override
					public void onFail(int error, String errstr) {
						MyLog.e(TAG, "GetCountryByIp ret = " + error);
					}

					@Override
					public void onSuccess(byte[] data) {
						try {
							final GetCountryByIpResponse rsp = new Wire()
									.parseFrom(data,
											GetCountryByIpResponse.class);
							MyLog.e(TAG,
									"GetCountryByIp ret = " + rsp.ret
											+ " country = " + rsp.region);
							// A non-zero ret is only logged, and lastCountry stays as it was.
							if (rsp.ret == 0) {
								WorkHandlerManager.getInstance()
										.getWorkHandler(TAG)
										.post(new Runnable() {
											@Override
											public void run() {
												onCountryGet(rsp.region);
											}
										});
							}

						} catch (Exception e) {
							MyLog.e(TAG, e);
						}
					}

				});
	}
	private void onCountryGet(String country) {
		// The first country received is only stored, so start-up never counts as a change.
		if(TextUtils.isEmpty(lastCountry)) {
			MyLog.e(TAG, "lastCountry = " + lastCountry);
			lastCountry = country;
			return;
		}
		if (TextUtils.equals(country, lastCountry)) {
			MyLog.d(TAG, "country not changed");
			return;
		}
		// The new country is stored before the resync, so if syncReSyncAllot fails, later replies
		// with the same country do not retry it.
		lastCountry = country;
		MyLog.d(TAG, "asyncReSyncAllot");
		boolean ret = ZusDnsMappingManager.getInstance().syncReSyncAllot();
		MyLog.d(TAG, "asyncReSyncAllot " + ret);
		if (ret) {
			List<String> mapping = UdpAccessClient.getInstance()
					.getAccessDNSMapping();
			if (mapping == null || mapping.isEmpty()) {
				MyLog.e(TAG, "getAccessDNSMapping fail");
				return;
			}
			// Relogin is skipped when the first mapping entry equals the currently logged-in IP,
			// since the access point did not move; an empty logged-in IP always leads to relogin.
			String loginedIp = UdpAccessClient.getInstance().getCurrentLoginedIp();
			if(!TextUtils.isEmpty(loginedIp)) {
				if(TextUtils.equals(mapping.get(0), loginedIp)) {
					MyLog.e(TAG, "country change but access ip is not changed");
					return;
				}
			}
			MyLog.e(TAG, "ipchange relogin");
			
			UdpAccessClient.getInstance().asyncStartLoginByCountryChange();
		}
	}
}
