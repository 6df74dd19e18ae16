package common;

import android.content.DialogInterface;
import android.widget.ListView;

/**
 * When the dialog shows, the D-pad starts on the list's first entry.
 */
public final class ListFocusOnShowListener implements DialogInterface.OnShowListener {
    private final ListView list;

    public ListFocusOnShowListener(ListView list) {
        this.list = list;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        list.requestFocus();
        list.setSelection(0);
    }
}
