package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draverix.android.application.BaseFrament;

/**
 * Receiver whose target is picked by {@code kind}: kind 4 hands local broadcasts to a screen's
 * {@link BaseFrament#dealLocalBroadcast(Intent)}.
 */
public final class BroadcastHandler extends BroadcastReceiver {
    private final Object target;
    private final int kind;

    public BroadcastHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind == 4) {
            ((BaseFrament) target).dealLocalBroadcast(intent);
        }
    }
}
