package app.core;

import android.view.View;

import com.valtavo.peervpn.ui.modern.ModernServerSelectionFragment;

/**
 * The server screen's back button (kind 3).
 */
public final class ClickHandler implements View.OnClickListener {
    public final ModernServerSelectionFragment fragment;
    public final int kind;

    public ClickHandler(ModernServerSelectionFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ModernServerSelectionFragment.handleBackClick(fragment, view);
    }
}
