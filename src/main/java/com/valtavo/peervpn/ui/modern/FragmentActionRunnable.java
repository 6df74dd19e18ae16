package com.valtavo.peervpn.ui.modern;

import com.google.android.material.textfield.TextInputEditText;

/**
 * A single Runnable class that serves several fragments: actionId picks the static helper to call,
 * and target must have the type that case casts to, or run throws ClassCastException.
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
            case 0:
                ModernLoginFragment$3.clearButtonText((ModernLoginFragment$3) this.target);
                return;
            case 1:
                ModernPrivacyPolicyFragment$2.runAnimationEndAction((ModernPrivacyPolicyFragment$2) this.target);
                return;
            case 2:
                ModernContactFragment.showImeForInput((TextInputEditText) this.target);
                return;
            case 3:
                ModernPrivacyPolicyFragment.callEnableAcceptButton((ModernPrivacyPolicyFragment) this.target);
                return;
            case 4:
                ModernProductListFragment.animateListItemsTask((ModernProductListFragment) this.target);
                return;
            // Every id not listed above, 5 in current use, treats target as a
            // ModernSettingsFragment and restarts the app.
            default:
                ((ModernSettingsFragment) this.target).restartApp();
                return;
        }
    }
}
