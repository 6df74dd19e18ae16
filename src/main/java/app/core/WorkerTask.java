package app.core;

/**
 * A worker thread that is stopped by interrupt(): the flag cancelled tells its loop to end.
 */
public abstract class WorkerTask extends Thread {
    public volatile boolean cancelled;

    @Override
    public void interrupt() {
        cancelled = true;
        super.interrupt();
    }
}
