package common;

import com.valtavo.peervpn.application.activity.TvStartActivity;

/**
 * The TV screen's later steps, by kind: 0 asks for the account again after a payment (the
 * payment may reach the backend after the first ask); 1 shows the service's state after a stop,
 * unless a newer connect or stop (attempt) came since.
 */
public final class DelayedActivityTask implements Runnable {
    private final TvStartActivity activity;
    private final int attempt;
    private final int kind;

    public DelayedActivityTask(TvStartActivity activity, int attempt, int kind) {
        this.activity = activity;
        this.attempt = attempt;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            AccountSync.sync();
            return;
        }
        if (activity.connectAttempt == attempt) {
            activity.updateVpnState(activity.vpnService != null ? activity.vpnService.getVpnState() : 1);
        }
    }
}
