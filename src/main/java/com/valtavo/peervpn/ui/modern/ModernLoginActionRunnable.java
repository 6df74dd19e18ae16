/*
 * Runs one of two static helpers on ModernLoginFragment$4 with the stored target. An actionId of 0
 * calls setSignInButtonText, and any other value calls resetButtonScale.
 */
package com.valtavo.peervpn.ui.modern;

public final class ModernLoginActionRunnable implements Runnable {
    public final int actionId;
    public final ModernLoginFragment$4 target;

    public ModernLoginActionRunnable(ModernLoginFragment$4 target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.actionId) {
            case 0:
                ModernLoginFragment$4.setSignInButtonText(this.target);
                return;
            default:
                ModernLoginFragment$4.resetButtonScale(this.target);
                return;
        }
    }
}
