package common;

import com.valtavo.peervpn.application.activity.TvStartActivity;

/**
 * After the TV screen switched panels, puts the D-pad focus on the shown panel: 0 the home
 * panel's connect button, 1 the login panel's account field.
 */
public final class LoginStateRunnable implements Runnable {
    private final TvStartActivity activity;
    private final int kind;

    public LoginStateRunnable(TvStartActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            activity.binding.connectButton.requestFocus();
        } else {
            activity.binding.accountInput.requestFocus();
        }
    }
}
