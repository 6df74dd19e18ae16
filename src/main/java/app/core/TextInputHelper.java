/*
 * Moves the end-icon state's text watcher and focus handling onto the EditText that the
 * TextInputLayout currently holds. Re-attaching the same field returns early. Otherwise the old
 * field loses the watcher before the new field gains it, and then the delegate is notified and
 * focus listeners are refreshed.
 */
package app.core;

import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public final class TextInputHelper {
    public final EndIconLayout state;

    public TextInputHelper(EndIconLayout state) {
        this.state = state;
    }

    public final void attachEditText(TextInputLayout textInputLayout) {
        EndIconLayout state = this.state;
        if (state.editText == textInputLayout.getEditText()) {
            return;
        }
        TextView textView = state.editText;
        EditTextWatcher watcher = state.textWatcher;
        if (textView != null) {
            textView.removeTextChangedListener(watcher);
            // The focus listener is cleared only when it is the delegate's own, so a listener set
            // elsewhere stays in place.
            if (state.editText.getOnFocusChangeListener() == state.endIconDelegate().focusListener()) {
                state.editText.setOnFocusChangeListener(null);
            }
        }
        EditText editText = textInputLayout.getEditText();
        state.editText = editText;
        // A null new EditText gets no watcher, but the delegate is still told about it through
        // onEditTextAttached(null).
        if (editText != null) {
            editText.addTextChangedListener(watcher);
        }
        state.endIconDelegate().onEditTextAttached(state.editText);
        state.refreshFocusListeners(state.endIconDelegate());
    }
}
