package com.valtavo.peervpn.application.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.draverix.android.application.viewstack.Fragment;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.RobolectricApplication;
import com.valtavo.peervpn.model.LoginedUserModel;
import com.valtavo.peervpn.proto.app.userdata.proto.UserXNetStatusPB;
import com.valtavo.peervpn.ui.modern.ModernContactFragment;
import com.valtavo.peervpn.ui.modern.ModernLoginFragment;
import com.valtavo.peervpn.ui.modern.ModernProfileFragment;
import com.valtavo.peervpn.ui.modern.ModernSettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.core.AppSession;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    static final UserXNetStatusPB USER = new UserXNetStatusPB(42L, "tok", 1L, 0, "a@b.c", "pw", 1700000000L);

    @Test
    public void theProfileShowsTheUserAndItsLogoutReturnsToLogin() {
        long expiry = System.currentTimeMillis() / 1000 + 3 * 86400 + 3600;
        AppSession.getInstance().setUser(LoginedUserModel.getUserByPb(
                new UserXNetStatusPB(42L, "tok", 1L, 0, "a@b.c", "pw", expiry)));
        StartActivity activity = open(ModernProfileFragment.class);
        assertEquals("ID: 42", text(activity, R.id.userId));
        assertEquals("a@b.c", text(activity, R.id.userEmail));
        assertTrue(text(activity, R.id.vipExpireText).endsWith("3 days left"));

        activity.findViewById(R.id.logoutButton).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(AppSession.getInstance().user);
        assertTrue(activity.viewStack.top() instanceof ModernLoginFragment);
    }

    @Test
    public void aSettingsSwitchIsSavedAndReadBackAfterARestart() {
        CompoundButton killSwitch = open(ModernSettingsFragment.class).findViewById(R.id.killSwitchSwitch);
        assertFalse(killSwitch.isChecked());
        killSwitch.performClick();

        RobolectricApplication.resetHolders();
        killSwitch = open(ModernSettingsFragment.class).findViewById(R.id.killSwitchSwitch);
        assertTrue(killSwitch.isChecked());
    }

    @Test
    public void aLanguageChoiceRestartsTheAppInANewTask() {
        open(ModernSettingsFragment.class).findViewById(R.id.languageItem).performClick();
        shadowOf(latestDialog().getListView()).performItemClick(4);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertEquals("ja", Locale.getDefault().getLanguage());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, restart.getFlags() & flags);
    }

    @Test
    public void logoutReturnsToLoginWithTheSessionCleared() {
        AppSession.getInstance().setUser(LoginedUserModel.getUserByPb(USER));
        StartActivity activity = open(ModernSettingsFragment.class);
        activity.findViewById(R.id.logoutButton).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(AppSession.getInstance().user);
        assertTrue(activity.viewStack.top() instanceof ModernLoginFragment);
    }

    @Test
    public void feedbackUnderFiveCharactersIsRefusedAndALongerOneStartsTheMail() {
        AppSession.getInstance().setUser(LoginedUserModel.getUserByPb(USER));
        StartActivity activity = open(ModernContactFragment.class);
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@example.com"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(mail, mailApp);

        sendFeedback(activity, " abc ");
        assertEquals("Feedback is too short", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        sendFeedback(activity, "The app works well");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(mail.filterEquals(sent));
        String body = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("The app works well") && body.contains("UserID: 42"));
    }

    private static void sendFeedback(StartActivity activity, String text) {
        activity.findViewById(R.id.emailButton).performClick();
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.feedbackInput)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static StartActivity open(Class<? extends Fragment> screen) {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.viewStack.push(new Intent(), screen);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(StartActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
