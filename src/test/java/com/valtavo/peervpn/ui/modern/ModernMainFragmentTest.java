package com.valtavo.peervpn.ui.modern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calvadex.app.allot.proto.AllotedAddress;
import com.calvadex.app.allot.proto.AllotedCluster;
import com.calvadex.app.allot.proto.SectionRegion;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.activity.StartActivity;
import com.valtavo.peervpn.application.activity.service.ChiefVpnService;
import com.valtavo.peervpn.model.LoginedUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.core.AppSession;
import app.core.RegionCache;
import app.core.ResponseCache;
import app.core.VpnServiceBinder;

/** The main screen as StartActivity opens it for a saved user, against the VPN service. */
@RunWith(RobolectricTestRunner.class)
public class ModernMainFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StartActivity activity;

    @Test
    public void connectBringsTheServiceUpAndPressingAgainDisconnects() throws Exception {
        try (ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            start(proxy.getLocalPort());
            press();
            // The ad guide: no ad is served, so watching goes on to connect.
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // VPN permission: the prepare intent's result comes back through StartActivity.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
            Intent started = startRequest();
            ChiefVpnService service = boundService();
            service.onStartCommand(started, 0, 1);
            waitFor(() -> service.getVpnState() == 3 && text(R.id.statusText).startsWith(activity.getString(R.string.connected_status)));
            assertEquals(activity.getString(R.string.connected_status), text(R.id.connectionButton));

            press();
            waitFor(() -> service.getVpnState() == 1);
            assertEquals(activity.getString(R.string.connect), text(R.id.connectionButton));
            assertEquals(activity.getString(R.string.not_connected), text(R.id.statusText));
        }
    }

    @Test
    public void theScreenIsNotConnectedWhileThePermissionPromptWaits() {
        start(1);
        press();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(activity.getString(R.string.connected_status), text(R.id.connectionButton));
        assertNull(startRequest());
    }

    @Test
    public void withoutANetworkTheScreenSaysSoAndStartsNothing() {
        start(1);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        press();
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(startRequest());
    }

    private void start(int proxyPort) {
        // Frames only as the test moves the clock: the screen's endless animations would
        // otherwise keep advancing it within every idle.
        ShadowChoreographer.setPaused(true);
        AllotedAddress address = new AllotedAddress("127.0.0.1", proxyPort, null);
        AllotedCluster cluster = new AllotedCluster.Builder().clusterName("loopback").chooseFlag("")
                .region("US").socks5port(proxyPort).socks5Address(Collections.singletonList(address)).build();
        ResponseCache.getInstance().regions.put(RegionCache.regionKey, Collections.singletonList(
                new SectionRegion.Builder().region("US").clusters(Collections.singletonList(cluster)).build()));
        LoginedUserModel user = new LoginedUserModel();
        user.setUid(7);
        user.setToken("tok");
        AppSession.getInstance().setUser(user);
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private void press() {
        activity.findViewById(R.id.connectionButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last start (KEY_TYPE 1) sent to the service, or null. */
    private Intent startRequest() {
        Intent start = null;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            start = intent.getIntExtra("KEY_TYPE", 0) == 1 ? intent : start;
        }
        return start;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ChiefVpnService boundService() {
        ChiefVpnService[] bound = new ChiefVpnService[1];
        app.bindService(new Intent(app, ChiefVpnService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = ((VpnServiceBinder) binder).service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return bound[0];
    }

    /** Waits up to 15 s, the main looper's clock going on with it. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
