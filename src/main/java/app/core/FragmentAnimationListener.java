/*
 * Forwards each ValueAnimator frame to a static update handler on a fragment, picking the handler
 * from the mode fixed at construction.
 */
package app.core;

import android.animation.ValueAnimator;

import com.valtavo.peervpn.application.common.BaseChiefFragment;
import com.valtavo.peervpn.ui.modern.ModernMainFragment;
import com.valtavo.peervpn.ui.modern.ModernPrivacyPolicyFragment;

public final class FragmentAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final int mode;
    public final BaseChiefFragment fragment;

    public FragmentAnimationListener(BaseChiefFragment frgmt, int mode) {
        this.mode = mode;
        this.fragment = frgmt;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator anim) {
        int mode = this.mode;
        BaseChiefFragment fragment = this.fragment;

        // Mode 0 drives ModernMainFragment's background gradient, and every other mode drives
        // ModernPrivacyPolicyFragment. The fragment must be of the class that matches its mode, or
        // the cast throws ClassCastException.
        switch (mode) {
            case 0:
                ModernMainFragment.updateBackgroundGradient((ModernMainFragment) fragment, anim);
                break;
            default:
                ModernPrivacyPolicyFragment.onAcceptAnimationUpdate((ModernPrivacyPolicyFragment) fragment, anim);
                break;
        }
    }
}
