package app.core;

import com.valtavo.peervpn.ui.modern.ModernServerSelectionFragment;

/**
 * Writes a latency result into its server row: kind 0 through updateLatency, kind 1 through
 * updateLatencyLater. Called on the main thread.
 */
public final class LatencyCallback {
    public final ModernServerSelectionFragment fragment;
    public final ServerItem item;
    public final int kind;

    public LatencyCallback(ModernServerSelectionFragment fragment, ServerItem item, int kind) {
        this.fragment = fragment;
        this.item = item;
        this.kind = kind;
    }

    public void onLatency(String latency) {
        if (kind == 0) {
            ModernServerSelectionFragment.updateLatency(fragment, item, latency);
        } else {
            ModernServerSelectionFragment.updateLatencyLater(fragment, item, latency);
        }
    }
}
