/*
 * Holds typed, final references to the views of one inflated layout, so calling code can reach
 * them without repeated lookups. Both inflate methods create the view tree and then call bind, and
 * bind can also wrap a tree inflated elsewhere. bind resolves every required child by ID and
 * passes them all to the private constructor in one call. The root is kept twice, once for getRoot
 * and once as tvRoot. If any required child is absent, bind throws a NullPointerException naming
 * the first missing ID, so a layout change that drops or renames one of these IDs fails at bind
 * time rather than at first use.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityTvStartBinding implements ViewBinding {
    /**
     * Every public view field is assigned once in the constructor from a lookup that bind has
     * already null-checked, so none of them is null once an instance exists.
     */
    @NonNull
    public final EditText accountInput;

    @NonNull
    public final LinearLayout accountPanel;

    @NonNull
    public final Button accountRefreshButton;

    @NonNull
    public final TextView accountText;

    @NonNull
    public final TextView accountTitle;

    @NonNull
    public final LinearLayout actionsPanel;

    @NonNull
    public final Button connectButton;

    @NonNull
    public final LinearLayout connectPanel;

    @NonNull
    public final Button guestButton;

    @NonNull
    public final LinearLayout homePanel;

    @NonNull
    public final TextView loginMessage;

    @NonNull
    public final LinearLayout loginPanel;

    @NonNull
    public final ProgressBar loginProgress;

    @NonNull
    public final Button logoutButton;

    @NonNull
    public final TextView membershipText;

    @NonNull
    public final EditText passwordInput;

    @NonNull
    public final TextView refreshServersButton;

    @NonNull
    public final TextView selectedServerText;

    @NonNull
    public final TextView serverButton;

    @NonNull
    public final Button signInButton;

    @NonNull
    public final TextView statusBadge;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    /**
     * Not looked up as a child: bind casts the root view itself into this field, so tvRoot and
     * getRoot() return the same object.
     */
    @NonNull
    public final ConstraintLayout tvRoot;

    @NonNull
    public final TextView upgradeButton;

    /**
     * Private so that instances come only from bind, which guarantees every argument is non-null.
     * The parameter order must stay in step with the single call at the end of bind, since many
     * parameters share a type and a swap would still compile.
     */
    private ActivityTvStartBinding(@NonNull ConstraintLayout rootView, @NonNull EditText accountInput,
            @NonNull LinearLayout accountPanel, @NonNull Button accountRefreshButton,
            @NonNull TextView accountText, @NonNull TextView accountTitle,
            @NonNull LinearLayout actionsPanel, @NonNull Button connectButton,
            @NonNull LinearLayout connectPanel, @NonNull Button guestButton,
            @NonNull LinearLayout homePanel, @NonNull TextView loginMessage,
            @NonNull LinearLayout loginPanel, @NonNull ProgressBar loginProgress,
            @NonNull Button logoutButton, @NonNull TextView membershipText,
            @NonNull EditText passwordInput, @NonNull TextView refreshServersButton,
            @NonNull TextView selectedServerText, @NonNull TextView serverButton,
            @NonNull Button signInButton, @NonNull TextView statusBadge,
            @NonNull TextView statusText, @NonNull TextView subtitleText,
            @NonNull TextView titleText, @NonNull ConstraintLayout tvRoot,
            @NonNull TextView upgradeButton) {
        this.rootView = rootView;
        this.accountInput = accountInput;
        this.accountPanel = accountPanel;
        this.accountRefreshButton = accountRefreshButton;
        this.accountText = accountText;
        this.accountTitle = accountTitle;
        this.actionsPanel = actionsPanel;
        this.connectButton = connectButton;
        this.connectPanel = connectPanel;
        this.guestButton = guestButton;
        this.homePanel = homePanel;
        this.loginMessage = loginMessage;
        this.loginPanel = loginPanel;
        this.loginProgress = loginProgress;
        this.logoutButton = logoutButton;
        this.membershipText = membershipText;
        this.passwordInput = passwordInput;
        this.refreshServersButton = refreshServersButton;
        this.selectedServerText = selectedServerText;
        this.serverButton = serverButton;
        this.signInButton = signInButton;
        this.statusBadge = statusBadge;
        this.statusText = statusText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.tvRoot = tvRoot;
        this.upgradeButton = upgradeButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the ConstraintLayout passed in as the layout root, the same object held in
        // tvRoot.
        return rootView;
    }

    /**
     * Backing field for getRoot; the constructor sets it first, before the public view fields.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public static ActivityTvStartBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the root's layout parameters from the XML
        // are not generated against any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTvStartBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false even when attaching, because inflating with true would
        // return the parent instead of the layout root, and bind would then cast and search the
        // wrong view. A given parent still supplies layout parameters for the root.
        View root = inflater.inflate(R.layout.activity_tv_start, parent, false);
        if (attachToParent) {
            // Adds the root by hand when requested; a null parent with attachToParent true throws
            // NullPointerException here, before bind runs.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTvStartBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one breaks out to the error below.
        int id;
        // The labelled block lets any failed lookup skip the return. id is set before each lookup,
        // so when control leaves the block it holds the ID that failed, for example
        // R.id.accountPanel if accountInput was found and accountPanel was not.
        missingId: {
            id = R.id.accountInput;
            // findChildViewById searches the views under the root at any depth, not only its
            // direct children.
            EditText accountInput = ViewBindings.findChildViewById(rootView, id);
            if (accountInput == null) {
                break missingId;
            }

            id = R.id.accountPanel;
            LinearLayout accountPanel = ViewBindings.findChildViewById(rootView, id);
            if (accountPanel == null) {
                break missingId;
            }

            id = R.id.accountRefreshButton;
            Button accountRefreshButton = ViewBindings.findChildViewById(rootView, id);
            if (accountRefreshButton == null) {
                break missingId;
            }

            id = R.id.accountText;
            TextView accountText = ViewBindings.findChildViewById(rootView, id);
            if (accountText == null) {
                break missingId;
            }

            id = R.id.accountTitle;
            TextView accountTitle = ViewBindings.findChildViewById(rootView, id);
            if (accountTitle == null) {
                break missingId;
            }

            id = R.id.actionsPanel;
            LinearLayout actionsPanel = ViewBindings.findChildViewById(rootView, id);
            if (actionsPanel == null) {
                break missingId;
            }

            id = R.id.connectButton;
            Button connectButton = ViewBindings.findChildViewById(rootView, id);
            if (connectButton == null) {
                break missingId;
            }

            id = R.id.connectPanel;
            LinearLayout connectPanel = ViewBindings.findChildViewById(rootView, id);
            if (connectPanel == null) {
                break missingId;
            }

            id = R.id.guestButton;
            Button guestButton = ViewBindings.findChildViewById(rootView, id);
            if (guestButton == null) {
                break missingId;
            }

            id = R.id.homePanel;
            LinearLayout homePanel = ViewBindings.findChildViewById(rootView, id);
            if (homePanel == null) {
                break missingId;
            }

            id = R.id.loginMessage;
            TextView loginMessage = ViewBindings.findChildViewById(rootView, id);
            if (loginMessage == null) {
                break missingId;
            }

            id = R.id.loginPanel;
            LinearLayout loginPanel = ViewBindings.findChildViewById(rootView, id);
            if (loginPanel == null) {
                break missingId;
            }

            id = R.id.loginProgress;
            ProgressBar loginProgress = ViewBindings.findChildViewById(rootView, id);
            if (loginProgress == null) {
                break missingId;
            }

            id = R.id.logoutButton;
            Button logoutButton = ViewBindings.findChildViewById(rootView, id);
            if (logoutButton == null) {
                break missingId;
            }

            id = R.id.membershipText;
            TextView membershipText = ViewBindings.findChildViewById(rootView, id);
            if (membershipText == null) {
                break missingId;
            }

            id = R.id.passwordInput;
            EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }

            id = R.id.refreshServersButton;
            TextView refreshServersButton = ViewBindings.findChildViewById(rootView, id);
            if (refreshServersButton == null) {
                break missingId;
            }

            id = R.id.selectedServerText;
            TextView selectedServerText = ViewBindings.findChildViewById(rootView, id);
            if (selectedServerText == null) {
                break missingId;
            }

            id = R.id.serverButton;
            TextView serverButton = ViewBindings.findChildViewById(rootView, id);
            if (serverButton == null) {
                break missingId;
            }

            id = R.id.signInButton;
            Button signInButton = ViewBindings.findChildViewById(rootView, id);
            if (signInButton == null) {
                break missingId;
            }

            id = R.id.statusBadge;
            TextView statusBadge = ViewBindings.findChildViewById(rootView, id);
            if (statusBadge == null) {
                break missingId;
            }

            id = R.id.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root itself is used instead of a lookup; the cast throws ClassCastException if
            // the layout's root is not a ConstraintLayout, before the remaining lookup runs.
            ConstraintLayout tvRoot = (ConstraintLayout) rootView;

            id = R.id.upgradeButton;
            TextView upgradeButton = ViewBindings.findChildViewById(rootView, id);
            if (upgradeButton == null) {
                break missingId;
            }

            // Reached only after every lookup succeeded; rootView is cast again here, so the
            // private root field and tvRoot hold the same object.
            return new ActivityTvStartBinding((ConstraintLayout) rootView, accountInput,
                    accountPanel, accountRefreshButton, accountText, accountTitle, actionsPanel,
                    connectButton, connectPanel, guestButton, homePanel, loginMessage, loginPanel,
                    loginProgress, logoutButton, membershipText, passwordInput,
                    refreshServersButton, selectedServerText, serverButton, signInButton,
                    statusBadge, statusText, subtitleText, titleText, tvRoot, upgradeButton);
        }
        // Runs only after a break, when id holds the ID of the first missing view; getResourceName
        // turns that number into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here instead of returning null means callers never receive a partly bound object
        // whose fields could be null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
