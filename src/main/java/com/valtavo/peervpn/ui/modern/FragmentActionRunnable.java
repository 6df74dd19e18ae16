package com.valtavo.peervpn.ui.modern;

import com.google.android.material.textfield.TextInputEditText;

/**
 * A single Runnable class that serves several fragments: actionId picks the fragment method to
 * call, and target must have the type that case casts to, or run throws ClassCastException.
 * The login button reset and the privacy accept end action belong to anonymous listeners, which
 * post their own method references (this::clearButtonText, this::runAnimationEndAction), so they
 * have no id here.
 */
public final class FragmentActionRunnable implements Runnable {
    public final int actionId;
    public final Object target;

    public FragmentActionRunnable(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.actionId) {
            case 2:
                ModernContactFragment.showIme((TextInputEditText) this.target);
                return;
            case 3:
                ((ModernPrivacyPolicyFragment) this.target).enableAcceptButton();
                return;
            case 4:
                ((ModernProductListFragment) this.target).animateListItemsTask();
                return;
            // Every id not listed above, 5 in current use, treats target as a
            // ModernSettingsFragment and restarts the app.
            default:
                ((ModernSettingsFragment) this.target).restartApp();
                return;
        }
    }
}
