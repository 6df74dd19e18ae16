package com.valtavo.peervpn.ui.modern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.activity.StartActivity;
import com.valtavo.peervpn.model.LoginedUserModel;
import com.valtavo.peervpn.proto.app.account.proto.AddExpireTimeByTaskResponse;
import com.valtavo.peervpn.proto.app.userdata.proto.UserXNetStatusPB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.core.ActionDispatcher;
import app.core.AppSession;
import standin.backend.BackendServer;

/** The login screen as StartActivity opens it, against the stand-in backend on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ModernLoginFragmentTest {
    private StartActivity activity;

    @Before
    public void setUp() throws Exception {
        BackendServer.shared();
    }

    @Test
    public void accountLoginStoresTheUserAndLeavesTheLoginScreen() {
        start();
        signIn("demo@peervpn.test", "demo1234");
        waitFor(() -> AppSession.getInstance().user != null);
        assertEquals(10001L, AppSession.getInstance().user.getUid());
        assertEquals("demo1234", ((LoginedUserModel) AppSession.getInstance().user).getPasswd());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(activity.findViewById(R.id.loginButton));
        assertNotNull(activity.findViewById(R.id.connectionButton));
    }

    @Test
    public void wrongPasswordShowsTheFailureAndStays() {
        start();
        signIn("demo@peervpn.test", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertNull(AppSession.getInstance().user);
        Button button = activity.findViewById(R.id.loginButton);
        assertNotNull(button);
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(activity.getString(R.string.sign_in), button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void guestLoginCreatesAUser() {
        start();
        activity.findViewById(R.id.guestLogin).performClick();
        waitFor(() -> AppSession.getInstance().user != null);
        assertNotNull(AppSession.getInstance().user.getToken());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(activity.findViewById(R.id.loginButton));
        assertNotNull(activity.findViewById(R.id.connectionButton));
    }

    @Test
    public void rewardReplyUpdatesTheUserAndAnInvalidTokenKicksOutToLogin() {
        AppSession.getInstance().setUser(LoginedUserModel.getUserByPb(user(100L)));
        start();
        assertNull(activity.findViewById(R.id.loginButton));

        new ActionDispatcher(27, 0).onSuccess(new AddExpireTimeByTaskResponse(0, user(200L)).toByteArray());
        assertEquals(200L, ((LoginedUserModel) AppSession.getInstance().user).getUser_texpire());

        new ActionDispatcher(27, 0).onSuccess(new AddExpireTimeByTaskResponse(208, null).toByteArray());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppSession.getInstance().user);
        assertNotNull(activity.findViewById(R.id.loginButton));
    }

    private static UserXNetStatusPB user(long expire) {
        return new UserXNetStatusPB(7L, "tok", 1L, 0, "", "pw", expire);
    }

    private void start() {
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private void signIn(String account, String password) {
        ((EditText) activity.findViewById(R.id.emailInput)).setText(account);
        ((EditText) activity.findViewById(R.id.passwordInput)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
