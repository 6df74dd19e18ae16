package app.core;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

/**
 * Holds a screen's toolbar and the listener its back button leads to.
 */
public final class ToolBarManager {
    public Toolbar toolbar;
    public View.OnClickListener onBackListener;

    public ToolBarManager(Toolbar toolbar) {
        this.toolbar = toolbar;
    }
}
