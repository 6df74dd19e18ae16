package com.valtavo.peervpn.application.activity;

import static com.valtavo.peervpn.ui.modern.ModernMainFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvadex.app.allot.proto.AllotedAddress;
import com.calvadex.app.allot.proto.AllotedCluster;
import com.calvadex.app.allot.proto.SectionRegion;
import com.draverix.netbase.mapping.ZusDnsMappingManager;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.activity.service.ChiefVpnService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;

import app.core.AppConfig;
import app.core.AppSession;
import app.core.PrefsStore;
import app.core.RegionCache;
import app.core.ResponseCache;
import common.AuthRequests;
import standin.backend.BackendServer;

/** The TV screen against the stand-in backend on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class TvStartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TvStartActivity activity;
    private ServiceController<ChiefVpnService> service;

    @Before
    public void setUp() throws Exception {
        BackendServer.shared();
        // The screen binds to the service while a user is logged in.
        service = Robolectric.buildService(ChiefVpnService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChiefVpnService.class),
                service.get().onBind(new Intent()));
    }

    @Test
    public void credentialsLogInAndShowTheHomePanel() {
        activity = Robolectric.buildActivity(TvStartActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.binding.loginPanel.getVisibility());
        activity.binding.accountInput.setText("demo@peervpn.test");
        activity.binding.passwordInput.setText("demo1234");
        activity.binding.signInButton.performClick();
        waitFor(() -> activity.binding.homePanel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.binding.loginPanel.getVisibility());
        assertEquals(activity.getString(R.string.tv_account_uid, "10001"), text(activity.binding.accountText));
        assertEquals(activity.getString(R.string.tv_premium_expired), text(activity.binding.membershipText));
    }

    @Test
    public void connectBringsTheServiceToConnectedAndStopBack() throws Exception {
        logIn();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        try (ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            AllotedAddress address = new AllotedAddress("127.0.0.1", proxy.getLocalPort(), null);
            AllotedCluster cluster = new AllotedCluster.Builder().clusterName("loopback").chooseFlag("").region("local")
                    .socks5port(proxy.getLocalPort()).socks5Address(Collections.singletonList(address)).build();
            ResponseCache.getInstance().regions.put(RegionCache.regionKey, Collections.singletonList(
                    new SectionRegion.Builder().region("local").clusters(Collections.singletonList(cluster)).build()));
            activity = Robolectric.buildActivity(TvStartActivity.class).setup().get();

            activity.binding.connectButton.performClick();
            // The system's VPN consent, granted.
            ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
            // The start intent (the screen's binding is recorded too, without extras).
            Intent start;
            do {
                start = shadowOf(app).getNextStartedService();
            } while (!start.hasExtra("KEY_TYPE"));
            assertEquals(1, start.getIntExtra("KEY_TYPE", 0));
            service.withIntent(start).startCommand(0, 1);
            waitFor(() -> activity.getString(R.string.connected_status).equals(text(activity.binding.statusBadge)));
            assertEquals(3, activity.vpnService.getVpnState());

            activity.binding.connectButton.performClick();
            waitFor(() -> activity.getString(R.string.not_connected).equals(text(activity.binding.statusBadge)));
            assertEquals(1, service.get().getVpnState());
        }
    }

    @Test
    public void serverDialogListsTheBackendsClustersAndKeepsThePick() {
        logIn();
        activity = Robolectric.buildActivity(TvStartActivity.class).setup().get();
        waitFor(() -> activity.getClusterEntries().size() == 3);
        activity.binding.serverButton.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialogList);
        assertEquals("United States - us-east-1", list.getAdapter().getItem(0));
        assertEquals("Japan - jp-tokyo-1", list.getAdapter().getItem(1));
        assertEquals("Germany - de-frankfurt-1", list.getAdapter().getItem(2));

        list.performItemClick(null, 1, 1);
        assertEquals("Japan - jp-tokyo-1", text(activity.binding.selectedServerText));
        assertTrue(PrefsStore.getInstance().getString("regioncontrol_last_saved", "").contains("jp-tokyo-1"));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void upgradeListsTheProducts() {
        logIn();
        activity = Robolectric.buildActivity(TvStartActivity.class).setup().get();
        activity.binding.upgradeButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialogList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("VIP 1 month - $9.99", list.getAdapter().getItem(0));
        assertEquals("VIP 1 year - $59.99", list.getAdapter().getItem(1));
    }

    /** A selected cluster's addresses became the access list; the next test's logins go to the backend. */
    @After
    public void tearDown() throws Exception {
        ZusDnsMappingManager.getInstance().setSortedIpList("tcp://" + AppConfig.serviceDomain,
                Collections.singletonList("tcp://127.0.0.1:" + BackendServer.shared().port()));
    }

    private static void logIn() {
        AuthRequests.loginWithCredentials("demo@peervpn.test", "demo1234");
        waitFor(() -> AppSession.getInstance().user != null);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
