package common;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * A pick in a selection dialog's list closes the dialog and hands the position on.
 */
public final class SelectionItemListener implements AdapterView.OnItemClickListener {
    private final Dialog dialog;
    private final SelectionCallback callback;

    public SelectionItemListener(Dialog dialog, SelectionCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        callback.onSelected(position);
    }
}
