/*
 * Wraps an editor's InputConnection so that both delete requests go first to
 * SignatureProvider.handleDelete. They reach the wrapped connection only when handleDelete returns
 * false. The constructor also lets EmojiSupport update the EditorInfo, but only when EmojiSupport
 * exists and its load state is 1.
 */
package app.core;

import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.TextView;

public final class EditorConnection extends InputConnectionWrapper {
    public final SignatureProvider helper;
    public final TextView editText;

    public EditorConnection(EditText editText, InputConnection ic, EditorInfo editorInfo) {
        // Passing false makes the wrapper non-mutable, so setTarget may not replace ic afterwards.
        super(ic, false);
        SignatureProvider provider = new SignatureProvider(16);
        this.editText = editText;
        this.helper = provider;

        if (EmojiSupport.instance != null) {
            EmojiSupport support = EmojiSupport.get();
            int loadState = support.getLoadState();
            // Only load state 1 continues. A state of 0 or any other value, or a null editorInfo,
            // leaves editorInfo untouched.
            if (loadState == 0 || loadState != 1 || editorInfo == null) {
                return;
            }
            if (editorInfo.extras == null) {
                editorInfo.extras = new Bundle();
            }
            support.processor.updateEditorInfo(editorInfo);
        }
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        Editable text = this.editText.getEditableText();
        this.helper.getClass();
        if (SignatureProvider.handleDelete(this, text, beforeLength, afterLength, false) ||
                super.deleteSurroundingText(beforeLength, afterLength)) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        Editable text = this.editText.getEditableText();
        this.helper.getClass();
        // Same path as deleteSurroundingText except that the last handleDelete argument is true.
        // Here the lengths count code points, as the InputConnection contract defines for this
        // method.
        if (SignatureProvider.handleDelete(
                this, text, beforeLength, afterLength, true) ||
                super.deleteSurroundingTextInCodePoints(beforeLength, afterLength)) {
            return true;
        }
        return false;
    }


}
