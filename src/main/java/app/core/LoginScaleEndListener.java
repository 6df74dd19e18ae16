package app.core;

import androidx.dynamicanimation.animation.DynamicAnimation;

import com.valtavo.peervpn.ui.modern.ModernLoginFragment;

/**
 * End of the login button's success spring: hands the end values back to the login screen.
 */
public final class LoginScaleEndListener implements DynamicAnimation.OnAnimationEndListener {
    public final ModernLoginFragment fragment;

    public LoginScaleEndListener(ModernLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        ModernLoginFragment.onSuccessScaleEnd(fragment, animation, value, velocity);
    }
}
