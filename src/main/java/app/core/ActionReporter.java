package app.core;

import android.content.Intent;

/**
 * Reports the result of a backend action to the screens as a local broadcast carrying
 * {@code ret_code} (e.g. ACTION_LOGIN after a login reply).
 */
public final class ActionReporter {

    private ActionReporter() {
    }

    public static void report(int ret, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("ret_code", ret);
        AppUtils.sendBroadcast(intent);
    }
}
