package app.core;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

public final class DialogDismissForwarder implements DialogInterface.OnDismissListener {
    public final DialogFragment fragment;

    public DialogDismissForwarder(DialogFragment dialogFragment) {
        this.fragment = dialogFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DialogFragment dialogFragment = this.fragment;
        // Forwarding is skipped when the dialog is null, so onDismiss never receives null.
        if (dialogFragment.getDialog() != null) {
            dialogFragment.onDismiss(dialogFragment.getDialog());
        }
    }
}
