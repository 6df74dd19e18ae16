package com.valtavo.peervpn.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.squareup.wire.Wire;
import com.valtavo.peervpn.model.LoginedUserModel;
import com.valtavo.peervpn.proto.app.signup.proto.XNetActiveAnonymousRequest;
import com.valtavo.peervpn.proto.app.signup.proto.XNetActiveAnonymousResponse;
import com.valtavo.peervpn.proto.app.userdata.proto.UserXNetStatusPB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.core.AppSession;
import app.core.RpcClient;
import standin.backend.BackendServer;

/** The ad before a connect, with the stand-in backend on 127.0.0.1 taking the reward report. */
@RunWith(RobolectricTestRunner.class)
public class VpnAdManagerTest {
    private final List<Boolean> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        BackendServer.shared();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        RewardedInterstitialAd.testReward = null;
    }

    @Test
    public void watchedAdUnlocksTenMinutesAndTheBackendExtendsTheUsersTime() throws Exception {
        AppSession.getInstance().setUser(guest());
        RewardedInterstitialAd.testReward = new RewardItem() {
            @Override
            public String getType() {
                return "task_1003";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        };
        VpnAdManager.getInstance().initialize(activity);

        watchAd();
        assertEquals(List.of(true), results);
        assertTrue(VpnAdManager.getInstance().getRemainingAdFreeTime(activity) > 9 * 60000L);
        for (int i = 0; i < 100 && !isVip(); i++) {
            Thread.sleep(50);
        }
        assertTrue(isVip());
    }

    @Test
    public void withoutAnAdTheConnectGoesOnWithFiveFreeMinutes() {
        AppSession.getInstance().setUser(new LoginedUserModel());
        watchAd();
        assertEquals(List.of(true), results);
        long left = VpnAdManager.getInstance().getRemainingAdFreeTime(activity);
        assertTrue(left > 4 * 60000L && left <= 5 * 60000L);
    }

    @Test
    public void vipUserSkipsTheAd() {
        long inAnHour = System.currentTimeMillis() / 1000 + 3600;
        AppSession.getInstance().setUser(LoginedUserModel.getUserByPb(
                new UserXNetStatusPB(7L, "tok", 1L, 0, "", "", inAnHour)));
        VpnAdManager.getInstance().showConnectionAd(activity, callback());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of(true), results);
    }

    private boolean isVip() {
        return ((LoginedUserModel) AppSession.getInstance().user).getUser_texpire()
                > System.currentTimeMillis() / 1000;
    }

    private void watchAd() {
        VpnAdManager.getInstance().showConnectionAd(activity, callback());
        assertTrue(results.isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private VpnAdManager.OnAdCompleteCallback callback() {
        return new VpnAdManager.OnAdCompleteCallback() {
            @Override
            public void onAdComplete(boolean success) {
                results.add(success);
            }

            @Override
            public void onUpgrade() {
                results.add(false);
            }
        };
    }

    private static LoginedUserModel guest() throws Exception {
        BlockingQueue<byte[]> reply = new LinkedBlockingQueue<>();
        RpcClient.instance.call("signup.ActiveAnonymous",
                new XNetActiveAnonymousRequest.Builder().holder(1).build().toByteArray(), 10000, new RpcCallBack() {
                    @Override
                    public void onSuccess(byte[] data) {
                        reply.add(data);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        reply.add(new byte[0]);
                    }
                });
        byte[] data = reply.poll(10, TimeUnit.SECONDS);
        return LoginedUserModel.getUserByPb(new Wire().parseFrom(data, XNetActiveAnonymousResponse.class).user);
    }
}
