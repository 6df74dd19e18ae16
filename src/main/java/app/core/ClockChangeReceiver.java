/*
 * Keeps one broadcast registration on the host's context and rebuilds it on every register call,
 * using an intent filter picked by the AutoModeReceiver mode. register starts with unregister, so
 * an earlier registration is dropped before the new filter is applied. The ReceiverRegistration
 * object is created once and reused across re-registrations. Mode 0 listens for power-save
 * changes; any other mode listens for time set, time-zone change and time tick broadcasts.
 */
package app.core;

import android.content.IntentFilter;

public abstract class ClockChangeReceiver {
    public final ReceiverHost host;
    public ReceiverRegistration receiver;

    public ClockChangeReceiver(ReceiverHost receiverHost) {
        this.host = receiverHost;
    }

    public final void unregister() {
        ReceiverRegistration receiverRegistration = this.receiver;
        if (receiverRegistration != null) {
            try {
                // An IllegalArgumentException from a receiver that is no longer registered is
                // swallowed, so unregister can be called repeatedly, and the field is cleared
                // either way.
                this.host.context.unregisterReceiver(receiverRegistration);
            } catch (IllegalArgumentException unused) {
            }
            this.receiver = null;
        }
    }

    public abstract int getFilterMode();

    public final void register() {
        unregister();
        IntentFilter intentFilter = new IntentFilter();
        // The mode comes from a cast to AutoModeReceiver, so register only works when this object
        // is that subclass.
        switch (((AutoModeReceiver) this).mode) {
            case 0:
                intentFilter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
                break;
            default:
                intentFilter.addAction("android.intent.action.TIME_SET");
                intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
                intentFilter.addAction("android.intent.action.TIME_TICK");
                break;
        }
        if (intentFilter.countActions() == 0) {
            return;
        }
        if (this.receiver == null) {
            this.receiver = new ReceiverRegistration(this, 0);
        }
        this.host.context.registerReceiver(this.receiver, intentFilter);
    }
}
