package app.core;

public final class CancelSignal {
    public boolean cancelled;
    public CancelCallback listener;
    public boolean running;

    public final void cancel() {
        CancelCallback cancelCallback;
        synchronized (this) {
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

    public final void setListener(CancelCallback cb) {
        synchronized (this) {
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
            if (!this.cancelled) {
                return;
            }
        }
        cb.onCancel();
    }
}
