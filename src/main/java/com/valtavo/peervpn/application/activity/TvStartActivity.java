/*
 * Runs the start screen of the VPN app on a TV, switching between a login panel and a home panel
 * depending on whether AppSession holds a user. Button clicks, login and purchase requests send
 * work out to other components, and the results come back as broadcasts that handleBroadcast turns
 * into UI updates. The screen binds to ChiefVpnService while resumed and signed in, and reads the
 * connection state from the service or from broadcasts. It also listens to RegionCache so the
 * selected-server label follows region and cluster changes. A payment deep link triggers an
 * account refresh.
 */
package com.valtavo.peervpn.application.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calvadex.app.allot.proto.AllotedCluster;
import com.calvadex.app.allot.proto.SectionRegion;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.activity.service.ChiefVpnService;
import com.valtavo.peervpn.databinding.ActivityTvStartBinding;
import com.valtavo.peervpn.model.LoginedUserModel;
import com.valtavo.peervpn.proto.app.charge.proto.GetXNetProductListResponse;
import com.valtavo.peervpn.proto.app.charge.proto.XNetProductPB;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.AppSession;
import app.core.AppUtils;
import app.core.BroadcastActions;
import app.core.ConfigStore;
import app.core.OnServerChangeListener;
import app.core.RegionCache;
import app.core.StringConcat;
import app.core.UserSession;
import common.AccountSync;
import common.AppContainer;
import common.AuthRequests;
import common.BaseActivity;
import common.ButtonClickListener;
import common.ClusterEntry;
import common.DelayedActivityTask;
import common.DelayedTask;
import common.DialogCloseListener;
import common.FocusHighlightListener;
import common.InsetsHelper;
import common.ListFocusOnShowListener;
import common.LoginStateRunnable;
import common.PasswordSubmitListener;
import common.PermissionCallback;
import common.SelectionCallback;
import common.SelectionItemListener;
import common.ThemeHelper;

public class TvStartActivity extends BaseActivity implements ServiceConnection, OnServerChangeListener {

    public static final int DEFAULT_ZERO = 0;

    public ActivityTvStartBinding binding;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only by onServiceConnected, so it stays null between bindService and the connection
     * callback, and after any unbind.
     */
    public ChiefVpnService vpnService;
    /**
     * Set to true as soon as bindService returns true, before the service connects, so a second
     * bind attempt is skipped while one is pending.
     */
    public boolean vpnBound;
    /**
     * The context that unbindVpnService unbinds from; this activity is the only value assigned in
     * the shown code.
     */
    public TvStartActivity boundContext;

    /**
     * Counter advanced by startVpn and stopVpn; stopVpn passes its new value to a delayed task.
     */
    public int connectAttempt;
    public boolean loading;
    public boolean awaitingProducts;
    /**
     * Last state passed to updateVpnState; onResume falls back to it when no service is connected.
     */
    public int vpnState = 1;
    public boolean pendingVpnStart;
    public boolean permissionPending;
    public PermissionCallback pendingPermissionCallback;
    /**
     * Full URI of the last payment link handled, so the same link is not processed twice in one
     * activity instance.
     */
    public String lastPaymentUrl;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Theme and window features are set before super.onCreate and setContentView, because
        // requestWindowFeature fails once content has been set.
        ThemeHelper.apply(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        binding = ActivityTvStartBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ConstraintLayout root = binding.getRoot();
        // The root never takes focus itself, so D-pad focus always lands on one of its child
        // controls.
        if (root != null) {
            root.setFocusable(false);
            root.setFocusableInTouchMode(false);
            root.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            root.setClipToPadding(false);
        }

        View[] focusViews = new View[]{
                binding.signInButton,
                binding.guestButton,
                binding.connectButton,
                binding.serverButton,
                binding.refreshServersButton,
                binding.upgradeButton,
                binding.accountRefreshButton,
                binding.logoutButton
        };

        // Each focusable control gets its own highlight listener; null bindings are skipped.
        for (View focusView : focusViews) {
            if (focusView != null) {
                focusView.setOnFocusChangeListener(new FocusHighlightListener());
            }
        }

        // Each button shares a ButtonClickListener on this activity and is told apart only by the
        // integer passed with it.
        binding.signInButton.setOnClickListener(new ButtonClickListener(this, 1));
        binding.guestButton.setOnClickListener(new ButtonClickListener(this, 2));
        binding.passwordInput.setOnEditorActionListener(new PasswordSubmitListener(this));
        binding.connectButton.setOnClickListener(new ButtonClickListener(this, 3));
        binding.serverButton.setOnClickListener(new ButtonClickListener(this, 4));
        binding.refreshServersButton.setOnClickListener(new ButtonClickListener(this, 5));
        binding.accountRefreshButton.setOnClickListener(new ButtonClickListener(this, 6));
        binding.logoutButton.setOnClickListener(new ButtonClickListener(this, 7));
        binding.upgradeButton.setOnClickListener(new ButtonClickListener(this, 0));

        // Registers for region and cluster callbacks; onDestroy removes the same listener.
        RegionCache.getInstance().listeners.add(this);
        // The launch intent may be a payment deep link; later links arrive through onNewIntent.
        handlePaymentIntent(getIntent());
        updateLoginState();
        hideSystemUi();
    }

    @Override
    public final void onResume() {
        super.onResume();
        hideSystemUi();

        // Signed-in users get a service bind, an account sync, a region load and a refreshed
        // server label each time the screen resumes; signed-out users only get the panels redrawn.
        boolean loggedIn = AppSession.getInstance().user != null;

        if (loggedIn) {
            Intent intent = new Intent(this, ChiefVpnService.class);
            // Skips binding when a bind is already recorded, so repeated resumes do not stack
            // connections.
            if (!vpnBound && bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                vpnBound = true;
                boundContext = this;
            }

            AccountSync.sync();

            RegionCache.getInstance().loadRegions();
            // The charge processor's store setup waits 300 ms, behind the requests above.
            mainHandler.postDelayed(new DelayedTask(2), 300L);
            refreshSelectedServer();
        } else {
            updateLoginState();
        }

        // Before the service connects, vpnService is null and the cached vpnState redraws the
        // controls.
        if (vpnService != null) {
            updateVpnState(vpnService.getVpnState());
        } else {
            updateVpnState(vpnState);
        }
    }

    @Override
    public final void onStop() {
        // Unbinding on stop means the screen holds no service connection in the background;
        // onResume binds again.
        unbindVpnService();
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        RegionCache.getInstance().listeners.remove(this);
        // A second unbind after onStop returns early because vpnBound is already false.
        unbindVpnService();
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        // Sends the task to the background instead of finishing, so the activity and its state
        // survive a Back press.
        moveTaskToBack(true);
    }

    @Override
    public final void registerActions(IntentFilter filter) {
        // Each action added here has a branch in handleBroadcast; any other action reaching it is
        // ignored.
        filter.addAction("ACTION_LOGIN");
        filter.addAction("action_getuserstatus");
        filter.addAction("action_on_kick_out");
        filter.addAction("ACTION_GET_PRODUCT_LIST");
        filter.addAction("ACTION_GOOPAY_INITERROR");
        filter.addAction("ACTION_GOOPAY_ERRORMSG");
        filter.addAction("ACTION_RPC_GOOPAY_RESULT");
        filter.addAction("ACTION_STATUS");
        filter.addAction(BroadcastActions.REGION_ACTION);
        filter.addAction("ACTION_GETCLUSTERSBYREGIONFROMSERVER");
    }

    @Override
    public final void handleBroadcast(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if ("ACTION_LOGIN".equals(action)) {
            // A missing ret_code reads as -100 and takes the generic failure branch; 207 gets its
            // own device-limit message.
            int code = intent.getIntExtra("ret_code", -100);
            // Loading is cleared for every result so the login controls are enabled again after
            // success or failure.
            setLoading(false);
            if (code == 0) {
                binding.loginMessage.setText(R.string.tv_login_success);
                AccountSync.sync();
                ConfigStore.getInstance().subscribe(RegionCache.regionKey);
                AppContainer.getInstance().getChargeProcessor().checkGooglePlayServiceOk();
                updateLoginState();
            } else if (code == 207) {
                binding.loginMessage.setText(R.string.device_limitation);
            } else {
                binding.loginMessage.setText(R.string.login_failed);
            }
            return;
        }

        if ("action_getuserstatus".equals(action)) {
            updateAccountInfo();
            return;
        }

        if ("action_on_kick_out".equals(action)) {
            // Clearing the user makes updateLoginState show the login panel and reset the VPN
            // state to 1.
            AppSession.getInstance().setUser(null);
            updateLoginState();
            return;
        }

        if ("ACTION_GET_PRODUCT_LIST".equals(action)) {
            int code = intent.getIntExtra("ret_code", -100);
            // A failed product fetch always shows a toast and clears the waiting flag, even if no
            // purchase was waiting.
            if (code != 0) {
                awaitingProducts = false;
                Toast.makeText(this, R.string.no_subscription_available, Toast.LENGTH_SHORT).show();
                return;
            }
            // A successful list opens the chooser only when startPurchase asked for it; otherwise
            // the broadcast is ignored.
            if (awaitingProducts) {
                awaitingProducts = false;
                GetXNetProductListResponse response = AppContainer.getInstance().getChargeProcessor().getCashChargeResponse(false);
                if (response != null && response.product_list != null && !response.product_list.isEmpty()) {
                    showProductChooser(response.product_list);
                } else {
                    Toast.makeText(this, R.string.no_subscription_available, Toast.LENGTH_SHORT).show();
                }
            }
            return;
        }

        if ("ACTION_GOOPAY_INITERROR".equals(action)
                || "ACTION_GOOPAY_ERRORMSG".equals(action)) {
            Toast.makeText(this, R.string.payment_init_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        if ("ACTION_RPC_GOOPAY_RESULT".equals(action)) {
            int code = intent.getIntExtra("ret_code", -1);
            Toast.makeText(this, code == 0 ? R.string.iap_success : R.string.iap_failed, Toast.LENGTH_SHORT).show();
            // Only a zero result code triggers an account sync.
            if (code == 0) {
                AccountSync.sync();
            }
            return;
        }

        if ("ACTION_STATUS".equals(action)) {
            updateVpnState(intent.getIntExtra("KEY_STATUS", 1));
            return;
        }

        // Both region broadcasts redraw the server label, the same as the RegionCache callbacks
        // below.
        if (BroadcastActions.REGION_ACTION.equals(action) || "ACTION_GETCLUSTERSBYREGIONFROMSERVER".equals(action)) {
            refreshSelectedServer();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent call returns the new link.
        setIntent(intent);
        handlePaymentIntent(intent);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the charge processor first, whatever the request code.
        AppContainer.getInstance().getChargeProcessor().passActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // 7001: result of the VPN permission request
        if (requestCode == 7001) {
            if (resultCode == RESULT_OK) {
                startVpn();
            } else {
                Toast.makeText(this, R.string.vpn_permission_denied, Toast.LENGTH_SHORT).show();
                // A denied permission clears the pending start and redraws the controls as not
                // connected.
                pendingVpnStart = false;
                updateVpnState(1);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 7002 is handled here; the callback is taken and cleared before it
        // runs, so it fires at most once and may register a new request from inside.
        if (requestCode != 7002) {
            return;
        }

        PermissionCallback callback = pendingPermissionCallback;
        pendingPermissionCallback = null;
        permissionPending = false;
        if (callback != null) {
            // An empty grantResults array, as when the prompt is cancelled, counts as denied.
            callback.onResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // System bars can reappear while the window lacks focus, so they are hidden again when
        // focus returns.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    @Override
    public final void onRegionChoose(String clusterName) {
        refreshSelectedServer();
    }

    @Override
    public final void onClusterGet() {
        refreshSelectedServer();
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Casts the binder to ChiefVpnService.LocalBinder, so the binding only works with that
        // service.
        vpnService = ((ChiefVpnService.LocalBinder) service).getService();
        vpnBound = true;
        boundContext = this;
        updateVpnState(vpnService.getVpnState());
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        vpnService = null;
        vpnBound = false;
        boundContext = null;
    }

    public final void updateLoginState() {
        // Exactly one of the two panels is visible at a time.
        boolean loggedIn = AppSession.getInstance().user != null;
        binding.loginPanel.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        binding.homePanel.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

        if (loggedIn) {
            updateAccountInfo();
            refreshSelectedServer();
            mainHandler.post(new LoginStateRunnable(this, 0));
        } else {
            // When signed out, the VPN controls return to state 1 and any login spinner is
            // cleared.
            updateVpnState(1);
            setLoading(false);
            mainHandler.post(new LoginStateRunnable(this, 1));
        }
    }

    public final void updateAccountInfo() {
        UserSession user = AppSession.getInstance().user;
        // Returns early when no user is signed in, so the account texts keep their previous
        // values.
        if (user == null) {
            return;
        }

        binding.accountText.setText(getString(R.string.tv_account_uid, String.valueOf(user.getUid())));

        // Users who are not LoginedUserModel always see the expired text.
        if (!(user instanceof LoginedUserModel)) {
            binding.membershipText.setText(R.string.tv_premium_expired);
            return;
        }

        LoginedUserModel premiumUser = (LoginedUserModel) user;
        long nowSeconds = System.currentTimeMillis() / 1000L;
        // Whole days left are counted from seconds: an expiry 3 days and 5 hours ahead gives
        // (259200 + 18000) / 86400 = 3, and an expiry in the past gives a negative value that max
        // clamps to 0.
        long remainingDays = Math.max(0L, (premiumUser.getUser_texpire() - nowSeconds) / 86400L);
        // Either the model's own flag or zero whole days left shows expired, so less than one day
        // remaining already counts as expired.
        if (premiumUser.isExpired() || remainingDays <= 0L) {
            binding.membershipText.setText(R.string.tv_premium_expired);
        } else {
            binding.membershipText.setText(getString(R.string.tv_premium_days, remainingDays));
        }
    }

    public final void setLoading(boolean value) {
        // The flag guards attemptLogin against a second submit while a request is in flight.
        loading = value;
        binding.signInButton.setEnabled(!value);
        binding.guestButton.setEnabled(!value);
        binding.accountInput.setEnabled(!value);
        binding.passwordInput.setEnabled(!value);
        binding.loginProgress.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    // States: 2 connecting, 3 connected, 4 disconnecting, anything else not connected
    public final void updateVpnState(int state) {
        vpnState = state;
        // States 1 and 3 clear any pending start.
        if (state == 1 || state == 3) {
            pendingVpnStart = false;
        }

        // The state is stored before this check, so a call made before the view is built still
        // updates vpnState.
        if (binding == null) {
            return;
        }

        switch (state) {
            case 2:
                binding.statusBadge.setText(R.string.vpn_connecting);
                binding.statusBadge.setTextColor(getColor(R.color.text_secondary));
                binding.statusText.setText(R.string.connecting_status);
                binding.connectButton.setText(R.string.vpn_connecting);
                binding.connectButton.setEnabled(false);
                break;
            case 3:
                binding.statusBadge.setText(R.string.connected_status);
                binding.statusBadge.setTextColor(getColor(R.color.success_green));
                binding.statusText.setText(R.string.connected_status);
                binding.connectButton.setText(R.string.disconnect);
                binding.connectButton.setEnabled(true);
                break;
            case 4:
                binding.statusBadge.setText(R.string.vpn_disconnect);
                binding.statusBadge.setTextColor(getColor(R.color.text_secondary));
                binding.statusText.setText(R.string.vpn_disconnect);
                binding.connectButton.setText(R.string.vpn_disconnect);
                binding.connectButton.setEnabled(false);
                break;
            default:
                binding.statusBadge.setText(R.string.not_connected);
                binding.statusBadge.setTextColor(getColor(R.color.text_secondary));
                binding.statusText.setText(R.string.not_connected);
                binding.connectButton.setText(R.string.connect);
                binding.connectButton.setEnabled(true);
                break;
        }
    }

    public final void attemptLogin(boolean guest) {
        // Ignores taps while a login is already running.
        if (loading) {
            return;
        }

        // Guest login skips the field checks and sends the request right away.
        if (guest) {
            setLoading(true);
            binding.loginMessage.setText(R.string.processing);
            AuthRequests.loginGuest();
            return;
        }

        // The account is trimmed but the password is kept as typed, so surrounding spaces stay
        // part of the password.
        String account = binding.accountInput.getText() == null ? "" : binding.accountInput.getText().toString().trim();
        String password = binding.passwordInput.getText() == null ? "" : binding.passwordInput.getText().toString();
        // An empty field shows the failure text locally and sends no request.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            binding.loginMessage.setText(R.string.login_failed);
            return;
        }

        setLoading(true);
        binding.loginMessage.setText(R.string.processing);
        AuthRequests.loginWithCredentials(account, password);
    }

    public final void startPurchase() {
        // Signed-out users get a toast and the login panel instead of a purchase flow.
        if (AppSession.getInstance().user == null) {
            Toast.makeText(this, R.string.tv_login_required, Toast.LENGTH_SHORT).show();
            updateLoginState();
            return;
        }

        // A non-empty list from the charge processor opens the chooser at once.
        GetXNetProductListResponse response = AppContainer.getInstance().getChargeProcessor().getCashChargeResponse(false);
        if (response != null && response.product_list != null && !response.product_list.isEmpty()) {
            showProductChooser(response.product_list);
            return;
        }

        // Otherwise the list is requested with true, and the flag makes the
        // ACTION_GET_PRODUCT_LIST branch open the chooser when the reply arrives.
        awaitingProducts = true;
        AppContainer.getInstance().getChargeProcessor().getCashChargeResponse(true);
        Toast.makeText(this, R.string.tv_products_loading, Toast.LENGTH_SHORT).show();
    }

    public final void showProductChooser(List<XNetProductPB> products) {
        if (products == null || products.isEmpty()) {
            Toast.makeText(this, R.string.no_subscription_available, Toast.LENGTH_SHORT).show();
            return;
        }

        // Builds one label per product in list order, so the index of a tapped row matches the
        // index in products for SelectionCallback.
        String[] labels = new String[products.size()];
        for (int i = 0; i < products.size(); i++) {
            XNetProductPB product = products.get(i);
            String label;
            if (product == null) {
                label = getString(R.string.subscription_plan);
            } else if (!TextUtils.isEmpty(product.productname)) {
                label = product.productname;
            } else if (product.duration != null) {
                // Durations 1 and 12 have their own strings, both given "1"; any other value such
                // as 6 goes into premium_plan_xm as "6".
                if (product.duration == 1L) {
                    label = getString(R.string.premium_plan, "1");
                } else if (product.duration == 12L) {
                    label = getString(R.string.premium_plan_y, "1");
                } else {
                    label = getString(R.string.premium_plan_xm, String.valueOf(product.duration));
                }
            } else {
                label = getString(R.string.subscription_plan);
            }

            String price = "";
            // The price is shown only when it is positive and divided by 100 with two decimals, so
            // 499 becomes "$4.99" and 0 or null adds nothing.
            if (product != null && product.price != null && product.price > 0) {
                price = String.format(Locale.US, "$%.2f", product.price / 100f);
            }

            label = TextUtils.isEmpty(price) ? label : StringConcat.concat(label, " - ", price);

            labels[i] = label;
        }

        showSelectionDialog(R.string.choose_subscription, labels, new SelectionCallback(8, this, products));
    }

    public final void showSelectionDialog(int titleRes, String[] labels, SelectionCallback callback) {
        // Returns without showing a dialog when there are no rows.
        if (labels.length == 0) {
            return;
        }

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = getLayoutInflater().inflate(R.layout.dialog_tv_selection, null);
        TextView title = content.findViewById(R.id.dialogTitle);
        ListView list = content.findViewById(R.id.dialogList);
        Button cancel = content.findViewById(R.id.dialogCancelButton);

        title.setText(titleRes);
        // Every row uses the same item layout and writes its label into selectionText.
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.item_tv_selection, R.id.selectionText, labels));
        list.setItemsCanFocus(false);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // A row tap is passed to SelectionItemListener together with the dialog and the callback.
        list.setOnItemClickListener(new SelectionItemListener(dialog, callback));
        cancel.setOnClickListener(new DialogCloseListener(dialog, 9));

        View[] focusViews = new View[]{
                cancel
        };

        for (View focusView : focusViews) {
            if (focusView != null) {
                focusView.setOnFocusChangeListener(new FocusHighlightListener());
            }
        }

        dialog.setContentView(content);
        // Focus goes to the list once the dialog is on screen.
        dialog.setOnShowListener(new ListFocusOnShowListener(list));
        dialog.show();

        // The window is sized after show(), using dp values scaled by display density.
        android.view.Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            int screenMargin = Math.round(96 * getResources().getDisplayMetrics().density);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int desiredWidth = Math.round(760 * getResources().getDisplayMetrics().density);
            int minWidth = Math.round(420 * getResources().getDisplayMetrics().density);
            // Width is the screen width minus a 96 dp margin, kept between 420 dp and 760 dp: at
            // density 2 on a 1920 px screen, 1920 - 192 = 1728 is capped at 1520; at density 1 on
            // a 480 px screen, 384 is raised to 420.
            int width = Math.min(desiredWidth, Math.max(minWidth, screenWidth - screenMargin));
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public final void refreshSelectedServer() {
        if (binding == null) {
            return;
        }

        String selectedClusterName = RegionCache.getInstance().getClusterName();
        // An empty selection means regions have not arrived yet, so the loading text is shown.
        if (TextUtils.isEmpty(selectedClusterName)) {
            binding.selectedServerText.setText(R.string.tv_locations_loading);
            return;
        }

        ArrayList<ClusterEntry> entries = getClusterEntries();
        // The raw cluster name is matched against each entry, and the first match supplies the
        // readable label.
        for (ClusterEntry entry : entries) {
            if (selectedClusterName.equals(entry.clusterName)) {
                binding.selectedServerText.setText(entry.displayName);
                return;
            }
        }

        if (TextUtils.isEmpty(selectedClusterName)) {
            binding.selectedServerText.setText("");
        } else {
            // With no matching entry, the raw name is shown with addresses removed, or the
            // current-location string if nothing remains.
            String sanitized = stripHostsAndUrls(selectedClusterName);
            if (TextUtils.isEmpty(sanitized)) {
                sanitized = getString(R.string.current_location);
            }
            binding.selectedServerText.setText(sanitized);
        }
    }

    public final ArrayList<ClusterEntry> getClusterEntries() {
        ArrayList<ClusterEntry> entries = new ArrayList<ClusterEntry>();
        // Reads through RegionCache.loadRegions; a null result gives an empty list.
        List<SectionRegion> regions = RegionCache.getInstance().loadRegions();
        if (regions == null) {
            return entries;
        }

        for (SectionRegion region : regions) {
            // Null regions, regions with no clusters, and clusters with empty names are skipped,
            // so each entry has a non-empty cluster name.
            if (region == null || region.clusters == null) {
                continue;
            }
            for (AllotedCluster cluster : region.clusters) {
                if (cluster == null || TextUtils.isEmpty(cluster.clusterName)) {
                    continue;
                }

                String clusterName = cluster.clusterName;

                // Two-letter region codes are shown as the localized country name
                String regionName;
                if (TextUtils.isEmpty(region.region)) {
                    regionName = "";
                } else {
                    String regionCode = region.region.trim();
                    String country = null;
                    // Only two-letter codes are looked up as countries: "de" becomes "DE" and
                    // Locale.getDisplayCountry names it in the device language; other codes are
                    // shown with addresses removed.
                    if (regionCode.length() == 2) {
                        String upper = regionCode.toUpperCase(Locale.US);
                        country = new Locale("", upper).getDisplayCountry(Locale.getDefault());
                    }
                    if (!TextUtils.isEmpty(country)) {
                        regionName = country;
                    } else {
                        String safeRegion = stripHostsAndUrls(regionCode);
                        regionName = TextUtils.isEmpty(safeRegion) ? getString(R.string.current_location) : safeRegion;
                    }
                }

                String serverName = "";
                if (!TextUtils.isEmpty(cluster.clusterName)) {
                    serverName = stripHostsAndUrls(cluster.clusterName);
                    if (TextUtils.isEmpty(serverName)) {
                        serverName = getString(R.string.current_location);
                    }
                }

                // The label joins region and server as "region - server"; if they match ignoring
                // case only the region is shown, and with no region only the server is shown.
                String displayName = regionName;
                if (!TextUtils.isEmpty(serverName) && !serverName.equalsIgnoreCase(regionName)) {
                    displayName = TextUtils.isEmpty(regionName) ? serverName : StringConcat.concat(regionName, " - ", serverName);
                }
                // Each entry keeps the unchanged cluster name for matching and the cleaned text
                // for display.
                entries.add(new ClusterEntry(clusterName, displayName));
            }
        }
        return entries;
    }

    // Removes URLs and IPv4/IPv6 addresses so that no server address is shown
    public static String stripHostsAndUrls(String value) {
        // Null or empty input returns an empty string, never null.
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        String sanitized = value
                .replaceAll("(?i)\\b[a-z][a-z0-9+.-]*://\\S+", "")
                .replaceAll("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b", "")
                .replaceAll("\\[[0-9A-Fa-f:]+\\]", "")
                .replaceAll("\\b[0-9A-Fa-f]{0,4}:[0-9A-Fa-f:]{2,}\\b", "")
                .replaceAll("\\s+", " ")
                .trim();
        return sanitized;
    }

    public final void startVpn() {
        connectAttempt++;
        // The IP lists are re-sorted before each start.
        RegionCache.getInstance().updateSortedIpLists();

        Intent intent = new Intent(this, ChiefVpnService.class);
        // Sends KEY_TYPE 1 to the service through its compat start helper.
        intent.putExtra("KEY_TYPE", 1);
        ChiefVpnService.startVpnServiceCompat(this, intent);

        // The same intent is used to bind if no bind is recorded, so the screen receives the
        // service's state.
        if (!vpnBound && bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            vpnBound = true;
            boundContext = this;
        }
    }

    public final void stopVpn() {
        // The advanced counter value is captured for the task run 800 ms later; any later startVpn
        // or stopVpn changes connectAttempt, so the field no longer matches the captured value.
        int attempt = ++connectAttempt;
        // Controls show state 4 at once, before the service reports anything.
        updateVpnState(4);

        // With a connected service the stop goes through it directly; otherwise a STOP_VPN
        // broadcast is sent.
        if (vpnService != null) {
            vpnService.requestStopVpnAsync("tv_stop_button");
        } else {
            AppUtils.sendBroadcast(new Intent("STOP_VPN"));
        }
        mainHandler.postDelayed(new DelayedActivityTask(this, attempt, 1), 800L);
    }

    public final void unbindVpnService() {
        if (!vpnBound) {
            return;
        }

        // Exceptions from unbinding are swallowed, and the finally block always resets all three
        // fields, so the next call returns early.
        try {
            (boundContext != null ? boundContext : this).unbindService(this);
        } catch (Exception ignored) {
        } finally {
            vpnBound = false;
            boundContext = null;
            vpnService = null;
        }
    }

    public final void handlePaymentIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Uri data = intent.getData();
        // Only URIs whose scheme and host match, ignoring case, and whose path is exactly
        // "/success" are handled; anything else does nothing.
        if (data == null || !"lionvpn".equalsIgnoreCase(data.getScheme())
                || !"payment".equalsIgnoreCase(data.getHost())
                || !"/success".equals(data.getPath())) {
            return;
        }

        String value = data.toString();
        // The same full URI seen twice, for example through onCreate and then onNewIntent,
        // triggers the refresh only once.
        if (value.equals(lastPaymentUrl)) {
            return;
        }

        lastPaymentUrl = value;
        Toast.makeText(this, R.string.tv_payment_refreshing, Toast.LENGTH_SHORT).show();
        AccountSync.sync();

        // A follow-up task is scheduled 3000 ms after the sync; onDestroy removes it if the screen
        // closes first.
        mainHandler.postDelayed(new DelayedActivityTask(this, 0, 0), 3000L);
    }

    public final void hideSystemUi() {
        // From API 30 the insets controller hides status and navigation bars; older versions use
        // immersive-sticky fullscreen flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                InsetsHelper.apply(controller);
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    }

}
