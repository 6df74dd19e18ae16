package app.core;

import com.valtavo.peervpn.application.vpn.VpnProxy;

/**
 * Posted by VpnProxy.initUdpClient when already connected (kind 0x10): tells the listener again.
 */
public final class ConnectTask implements Runnable {
    public final VpnProxy proxy;
    public final int kind;

    public ConnectTask(VpnProxy proxy, int kind) {
        this.proxy = proxy;
        this.kind = kind;
    }

    @Override
    public final void run() {
        VpnProxy.runDeliverConnected(proxy);
    }
}
