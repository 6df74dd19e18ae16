package app.core;

import com.valtavo.peervpn.ui.modern.ModernServerSelectionFragment;

/**
 * The server screen's posted steps: kind 0 closes it after a pick, kind 1 runs the list's
 * entrance animation.
 */
public final class FragmentTask implements Runnable {
    public final ModernServerSelectionFragment fragment;
    public final int kind;

    public FragmentTask(ModernServerSelectionFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            ModernServerSelectionFragment.closeAfterSelection(fragment);
        } else {
            ModernServerSelectionFragment.runEntranceAnimation(fragment);
        }
    }
}
