/*
 * When the dropdown closes, marks the shared controller's popup dirty, stamps dismissedAt with the
 * current wall-clock milliseconds, and sets its icon unchecked, in that order.
 */
package app.core;

import android.widget.AutoCompleteTextView;

public final class AutoCompleteDismissListener implements AutoCompleteTextView.OnDismissListener {
    public final DropdownIconController controller;

    public AutoCompleteDismissListener(DropdownIconController controller) {
        this.controller = controller;
    }

    @Override
    public final void onDismiss() {
        DropdownIconController state = this.controller;
        state.popupDirty = true;
        state.dismissedAt = System.currentTimeMillis();
        state.setIconChecked(false);
    }
}
