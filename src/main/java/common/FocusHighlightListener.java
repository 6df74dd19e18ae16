package common;

import android.view.View;

/**
 * The view the D-pad is on grows a little; it shrinks back when focus leaves.
 */
public final class FocusHighlightListener implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        float scale = hasFocus ? 1.05f : 1f;
        view.animate().scaleX(scale).scaleY(scale).setDuration(120L).start();
    }
}
