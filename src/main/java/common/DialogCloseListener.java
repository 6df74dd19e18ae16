package common;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog (the selection dialog's cancel button, kind 9).
 */
public final class DialogCloseListener implements View.OnClickListener {
    private final Dialog dialog;
    private final int kind;

    public DialogCloseListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
