package common;

import android.app.Activity;

import com.valtavo.peervpn.R;

/**
 * Sets the app's theme on a screen; called before the screen's window gets its content.
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    public static void apply(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
