package common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.activity.TvStartActivity;

import java.util.ArrayList;

import app.core.AppUtils;
import app.core.RegionCache;
import app.core.ResponseCache;

/**
 * The TV screen's buttons, by number: 0 upgrade, 1 sign in, 2 guest, 3 connect or stop, 4 choose
 * the server, 5 refresh the servers, 6 refresh the account, 7 log out.
 */
public final class ButtonClickListener implements View.OnClickListener {
    private final TvStartActivity activity;
    private final int kind;

    public ButtonClickListener(TvStartActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.startPurchase();
                return;
            case 1:
                activity.attemptLogin(false);
                return;
            case 2:
                activity.attemptLogin(true);
                return;
            case 3:
                connectOrStop();
                return;
            case 4:
                chooseServer();
                return;
            case 5:
                ResponseCache.getInstance().request(RegionCache.regionKey);
                activity.refreshSelectedServer();
                return;
            case 6:
                AccountSync.sync();
                activity.updateAccountInfo();
                return;
            default:
                AppUtils.sendBroadcast(new Intent("action_on_kick_out"));
        }
    }

    private void connectOrStop() {
        if (activity.vpnState == 3) {
            activity.stopVpn();
            return;
        }
        // A start already waiting for a permission answer is not asked for again.
        if (activity.pendingVpnStart || activity.permissionPending) {
            return;
        }
        activity.pendingVpnStart = true;
        // The service shows a notification while it runs; without the permission it still runs.
        PermissionCallback next = granted -> prepareVpn();
        if (Build.VERSION.SDK_INT >= 33
                && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            activity.pendingPermissionCallback = next;
            activity.permissionPending = true;
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 7002);
        } else {
            next.onResult(true);
        }
    }

    /** The system's VPN consent comes back to onActivityResult (7001), which starts the VPN. */
    private void prepareVpn() {
        Intent consent = VpnService.prepare(activity);
        if (consent != null) {
            activity.startActivityForResult(consent, 7001);
        } else {
            activity.startVpn();
        }
    }

    private void chooseServer() {
        ArrayList<ClusterEntry> entries = activity.getClusterEntries();
        if (entries.isEmpty()) {
            ResponseCache.getInstance().request(RegionCache.regionKey);
            Toast.makeText(activity, R.string.tv_locations_loading, Toast.LENGTH_SHORT).show();
            return;
        }
        String[] labels = new String[entries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = entries.get(i).displayName;
        }
        activity.showSelectionDialog(R.string.tv_choose_server, labels, new SelectionCallback(10, activity, entries));
    }
}
