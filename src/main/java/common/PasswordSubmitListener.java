package common;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.valtavo.peervpn.application.activity.TvStartActivity;

/**
 * The keyboard's done/go key (or enter) in the password field signs in.
 */
public final class PasswordSubmitListener implements TextView.OnEditorActionListener {
    private final TvStartActivity activity;

    public PasswordSubmitListener(TvStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || enter) {
            activity.attemptLogin(false);
            return true;
        }
        return false;
    }
}
