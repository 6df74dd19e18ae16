package app.core;

/**
 * Work of a RewriteTracker: kind 0 resolves queued fake IPs until the tracker stops or the thread
 * is interrupted; kind 1 is the periodic refresh.
 */
public final class MappingTask implements Runnable {
    public final RewriteTracker tracker;
    public final int kind;

    public MappingTask(RewriteTracker tracker, int kind) {
        this.tracker = tracker;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind != 0) {
            tracker.refresh();
            return;
        }
        try {
            while (!tracker.stopped) {
                tracker.update(tracker.pendingUpdates.take());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
