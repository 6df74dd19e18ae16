package app.core;

import com.valtavo.peervpn.application.activity.service.ChiefVpnService;

/**
 * A job posted on ChiefVpnService's handler; kind 0 stops the VPN and the service.
 */
public final class VpnServiceTask implements Runnable {
    public final ChiefVpnService service;
    public final int kind;

    public VpnServiceTask(ChiefVpnService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            service.requestStopVpnAsync("stop");
        }
    }
}
