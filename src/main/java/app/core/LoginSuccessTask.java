package app.core;

import com.valtavo.peervpn.application.vpn.VpnProxy;

/**
 * Posted by VpnProxy.onLoginSuccess (kind 0x10): finishes the login on the proxy's handler.
 */
public final class LoginSuccessTask implements Runnable {
    public final int kind;
    public final VpnProxy proxy;
    public final String ipCountry;

    public LoginSuccessTask(int kind, VpnProxy proxy, String ipCountry) {
        this.kind = kind;
        this.proxy = proxy;
        this.ipCountry = ipCountry;
    }

    @Override
    public final void run() {
        VpnProxy.runLoginSucceeded(proxy, ipCountry);
    }
}
