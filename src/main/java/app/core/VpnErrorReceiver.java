/*
 * Handles broadcasts on behalf of a VPN service, with the mode chosen at construction. In mode 0,
 * a TCP error posts a VpnServiceTask to the service's handler, a restart action restarts the
 * service, and a connect timeout shows a short no-network toast. In every other mode, it compares
 * current network availability with the service's stored flag and saves the new value. It then
 * restarts on network loss, throttled by time, or on network return when the proxy's checkIp is
 * true. It reads and writes the service's networkAvailable and lastNetworkOffTime fields directly.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.activity.service.ChiefVpnService;
import com.valtavo.peervpn.application.vpn.VpnProxy;
import com.valtavo.peervpn.proto.app.errorcode.proto.EErrorXNetcode;

/**
 * Receiver for {@link ChiefVpnService}: mode 0 handles VPN control actions, any other
 * mode handles network on/off notifications.
 */
public final class VpnErrorReceiver extends BroadcastReceiver {
    public final int mode;
    public final ChiefVpnService service;

    public VpnErrorReceiver(ChiefVpnService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (this.mode) {
            case 0:
                if ("VPNERROR_TCP".equals(intent.getAction())) {
                    // When the service has no handler, the TCP error is dropped.
                    Handler handler = this.service.handler;
                    if (handler != null) {
                        handler.post(new VpnServiceTask(this.service, 0));
                    }
                } else if ("STOP_VPN".equals(intent.getAction())) {
                    // Stop requests are not acted on by this receiver.
                } else if ("RESTART_VPN".equals(intent.getAction())) {
                    ChiefVpnService.restart(this.service);
                } else if ("connect_timeout".equals(intent.getAction())) {
                    EErrorXNetcode.OK.getValue();
                    Toast.makeText(AppContextHolder.context, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                String action = intent.getAction();
                // The comparison must run before the stored flag is overwritten on the next line,
                // or a change would never be detected.
                boolean stateChanged =
                        NetworkInfo2.isNetworkAvailable() != this.service.networkAvailable;
                this.service.networkAvailable = NetworkInfo2.isNetworkAvailable();
                if ("action_network_off".equals(action)) {
                    // Restart when the last network loss is older than 10 s, otherwise only on a state change.
                    boolean restart = true;
                    // For example, with the last loss at 0 and now at 15000, 15000 exceeds 10000,
                    // so the time is recorded and the service restarts. A second loss at 18000 is
                    // only 3000 later, so the service restarts only if availability changed.
                    if (ServerTimeHelper.getInstance().now() - this.service.lastNetworkOffTime > 10000L) {
                        this.service.lastNetworkOffTime = ServerTimeHelper.getInstance().now();
                    } else {
                        restart = stateChanged;
                    }
                    if (restart) {
                        ChiefVpnService.restart(this.service);
                    }
                } else if ("action_network_on".equals(action)) {
                    VpnProxy vpnProxy = this.service.vpnProxy;
                    // With a null proxy, or when checkIp returns false, nothing happens.
                    if (vpnProxy != null && vpnProxy.checkIp()) {
                        ChiefVpnService.restart(this.service);
                    }
                }
                return;
        }
    }
}
