/*
 * Holds the collaborators for foreground updates: a progress listener, a background executor and a
 * work-spec store taken from the WorkDatabase at construction.
 */
package app.core;

import androidx.work.impl.WorkDatabase;

public final class ForegroundInfoUpdater implements ForegroundUpdateHandler{
    public final ProgressListener progressListener;
    public final BackgroundExecutor taskExecutor;
    public final WorkSpecStore workSpecDao;

    public ForegroundInfoUpdater(WorkDatabase workDatabase, ProgressListener progressListener, BackgroundExecutor taskExecutor) {
        this.progressListener = progressListener;
        this.taskExecutor = taskExecutor;
        // The store is obtained once here and kept in a final field.
        this.workSpecDao = workDatabase.n();
    }
    static {
        WorkLogger.createTag("WMFgUpdater");
    }
}
