/*
 * A Runnable that runs one of three ModernMainFragment actions, chosen by an int code, so one
 * class can be posted for each action.
 */
package app.core;

import com.valtavo.peervpn.ui.modern.ModernMainFragment;

public final class MainFragmentTask implements Runnable {

    public final ModernMainFragment fragment;
    public final int action;

    public MainFragmentTask(ModernMainFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int action = this.action;
        ModernMainFragment fragment = this.fragment;
        switch (action) {
            case 0:
                ModernMainFragment.runConnectionSuccess(fragment);
                break;
            case 1:
                ModernMainFragment.fadeInRoot(fragment);
                break;
            // Any code other than 0 or 1 lands here, so an unknown code still refreshes the
            // ad-free status.
            default:
                ModernMainFragment.refreshAdFreeStatus(fragment);
                break;
        }
    }
}
