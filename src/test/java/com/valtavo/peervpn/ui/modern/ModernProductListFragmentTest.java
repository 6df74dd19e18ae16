package com.valtavo.peervpn.ui.modern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.draverix.android.application.viewstack.ViewStack;
import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.squareup.wire.Wire;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.activity.StartActivity;
import com.valtavo.peervpn.model.LoginedUserModel;
import com.valtavo.peervpn.proto.app.signup.proto.XNetLoginByUidRequest;
import com.valtavo.peervpn.proto.app.signup.proto.XNetLoginByUidResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.AppSession;
import app.core.BillingManager2;
import app.core.BillingResults;
import app.core.ConfigProvider;
import app.core.ConfigStore;
import app.core.PrefsStore;
import app.core.RpcClient;
import app.core.ServerTimeHelper;
import standin.backend.BackendServer;

/** The plans screen against the stand-in backend, logged in as its demo user (not VIP). */
@RunWith(RobolectricTestRunner.class)
public class ModernProductListFragmentTest {
    private StartActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        BackendServer.shared();
        byte[][] reply = new byte[1][];
        RpcClient.instance.call("signup.LoginByUid", new XNetLoginByUidRequest.Builder().account("demo@peervpn.test")
                .password("demo1234").build().toByteArray(), 10000, new RpcCallBack() {
            public void onSuccess(byte[] data) { reply[0] = data; }
            public void onFail(int code, String msg) { }
        });
        await(() -> reply[0] != null);
        AppSession.getInstance().setUser(LoginedUserModel.getUserByPb(new Wire().parseFrom(reply[0], XNetLoginByUidResponse.class).user));
    }

    @Test
    public void listsTheBackendsPlansAndWithWebPayOpensThePayUrlForPlanAndUser() throws Exception {
        open("paywithurl=1\npeerspeed_payurl=https://pay.peervpn.test/checkout");
        assertEquals(Arrays.asList("VIP 1 month", "VIP 1 year"), texts(R.id.productName));
        assertEquals(Arrays.asList("$9.99", "$59.99"), texts(R.id.productPrice));

        list.getChildAt(1).performClick();
        idle(0);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pay.peervpn.test/checkout?uid=10001&productId=vip_year&appKey=peervpn", browser.getDataString());
    }

    @Test
    public void withWebPayOffATapRunsTheStoreFlowAndEndsUnpaid() throws Exception {
        connectStore();
        list.getChildAt(0).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPurchaseTheBackendRefusesLeavesTheExpiryUnchanged() throws Exception {
        BillingManager2 billing = connectStore();
        long expiry = ((LoginedUserModel) AppSession.getInstance().user).getUser_texpire();
        billing.session.onPurchasesUpdated(BillingResults.OK, Collections.singletonList(new Purchase(
                "{\"productId\":\"vip_year\",\"purchaseToken\":\"made-up\",\"acknowledged\":true}", "no-signature")));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
        assertEquals(expiry, ((LoginedUserModel) AppSession.getInstance().user).getUser_texpire());
    }

    /** In-app billing, with the store's billing service on the device: the screen connects to it. */
    private BillingManager2 connectStore() throws Exception {
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(store,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        open("paywithurl=0");
        BillingManager2 billing = (BillingManager2) ConfigProvider.instance().getBillingCallbacks();
        await(() -> billing.session != null && ((Map) billing.session.extras).size() == 2);
        return billing;
    }

    private void open(String vpnconfig) throws Exception {
        ConfigStore.save(ConfigStore.getInstance(), "vpnconfig", vpnconfig);
        // Fetched just now: the screens don't fetch the backend's config over this one.
        PrefsStore.getInstance().putLong("CHECKVERSION_LASTCHECK", ServerTimeHelper.getInstance().now());
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Field field = StartActivity.class.getDeclaredField("viewStack");
        field.setAccessible(true);
        ((ViewStack) field.get(activity)).push(new Intent(), ModernProductListFragment.class);
        list = activity.findViewById(R.id.productsRecyclerView);
        await(() -> list.getChildCount() == 2);
    }

    private List<String> texts(int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle(100);
        }
        assertTrue(done.getAsBoolean());
    }
}
