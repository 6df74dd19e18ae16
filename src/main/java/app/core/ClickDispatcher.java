package app.core;

import android.view.View;

import com.valtavo.peervpn.application.common.BaseActionBarFragment;

/**
 * Click listener whose action is picked by {@code kind}: kind 5 is the toolbar's back button.
 */
public final class ClickDispatcher implements View.OnClickListener {
    private final Object target;
    private final int kind;

    public ClickDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 5) {
            ((BaseActionBarFragment) target).onToolBarBack();
        }
    }
}
