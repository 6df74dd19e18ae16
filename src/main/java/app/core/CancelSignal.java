/*
 * Lets one thread cancel while another installs the listener to run on cancel. cancel marks the
 * signal cancelled, runs the current listener outside the lock, and holds running true until it
 * returns. setListener waits while running is true, so the listener is never replaced in the
 * middle of its callback. A listener set after cancellation is run at once by setListener.
 */
package app.core;

import android.os.CancellationSignal;

public final class CancelSignal {
    public boolean cancelled;
    public CancellationSignal.OnCancelListener listener;
    public boolean running;

    public final void cancel() {
        CancellationSignal.OnCancelListener cancelCallback;
        synchronized (this) {
            // A repeated cancel returns here, so cancel runs a listener at most once.
            if (this.cancelled) {
                return;
            }
            this.cancelled = true;
            this.running = true;
            cancelCallback = this.listener;
        }
        if (cancelCallback != null) {
            try {
                cancelCallback.onCancel();
            } catch (Throwable e) {
                // Even when the listener throws, running is cleared and waiters are woken before
                // the error is rethrown, so setListener cannot stay blocked.
                synchronized (this) {
                    this.running = false;
                    notifyAll();
                }
                throw e;
            }
        }
        synchronized (this) {
            this.running = false;
            notifyAll();
        }
    }

    public final void setListener(CancellationSignal.OnCancelListener cb) {
        synchronized (this) {
            // An interrupt is swallowed and the loop keeps waiting until the cancel callback has
            // finished.
            while (this.running) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            if (this.listener == cb) {
                return;
            }
            this.listener = cb;
            if (!this.cancelled || cb == null) {
                return;
            }
        }
        // Runs without holding the lock, as cancel does for its listener.
        cb.onCancel();
    }
}
