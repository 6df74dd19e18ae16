package common;

import android.view.WindowInsetsController;

/**
 * Hidden system bars come back only for a moment when swiped in (immersive sticky).
 */
public final class InsetsHelper {

    private InsetsHelper() {
    }

    public static void apply(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
