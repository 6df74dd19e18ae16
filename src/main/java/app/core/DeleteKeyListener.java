/*
 * Wraps another KeyListener so that delete and forward-delete first try
 * AppRegistry.deleteSpanAtCursor on the edited text, passing false for delete and true for
 * forward-delete. If that removes something, the meta key state is adjusted and the key counts as
 * handled without reaching the wrapped listener. Every other key, every key the span delete does
 * not consume, and all other callbacks go straight to the wrapped listener.
 */
package app.core;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

public final class DeleteKeyListener implements KeyListener {
    public final KeyListener delegate;
    public final SignatureProvider metaState;

    public DeleteKeyListener(KeyListener keyListener) {
        SignatureProvider signatureProvider = new SignatureProvider(17);
        this.delegate = keyListener;
        this.metaState = signatureProvider;
    }

    @Override
    public void clearMetaKeyState(View view, Editable editable, int n) {
        this.delegate.clearMetaKeyState(view, editable, n);
    }

    @Override
    public int getInputType() {
        return this.delegate.getInputType();
    }

    @Override
    public boolean onKeyDown(View view, Editable editable, int n, KeyEvent keyEvent) {
        boolean result;
        Object lock = TextProcessingState.lock;
        // 67 is KEYCODE_DEL, 112 is KEYCODE_FORWARD_DEL
        boolean deleted = n != 67 ? (n != 112 ? false : AppRegistry.deleteSpanAtCursor(editable, keyEvent, true)) : AppRegistry.deleteSpanAtCursor(editable, keyEvent, false);
        // Both flags start false, so a key that deleted nothing falls through to the delegate and
        // its answer decides the result.
        boolean handled = result = false;
        if (deleted) {
            // This follows the usual step after consuming a key press, so one-shot meta states
            // such as a released shift are reset.
            MetaKeyKeyListener.adjustMetaAfterKeypress(editable);
            handled = true;
        }
        if (handled) return true;
        // Reached only when no span was deleted; false from the delegate returns false, anything
        // else returns true.
        if (!this.delegate.onKeyDown(view, editable, n, keyEvent)) return result;
        return true;
    }

    @Override
    public boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent) {
        return this.delegate.onKeyOther(view, editable, keyEvent);
    }

    @Override
    public boolean onKeyUp(View view, Editable editable, int n, KeyEvent keyEvent) {
        return this.delegate.onKeyUp(view, editable, n, keyEvent);
    }
}
