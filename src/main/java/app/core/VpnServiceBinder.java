package app.core;

import android.os.Binder;

import com.valtavo.peervpn.application.activity.service.ChiefVpnService;

/**
 * The binder ChiefVpnService hands to the screens bound to it.
 */
public class VpnServiceBinder extends Binder {
    public final ChiefVpnService service;

    public VpnServiceBinder(ChiefVpnService service) {
        this.service = service;
    }
}
