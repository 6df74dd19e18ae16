package app.core;

import androidx.work.impl.WorkDatabase;

/**
 * An implementation of {@link ProgressUpdatable} that holds the {@link WorkDatabase} and
 * {@link TaskExecutor} it works with.
 */
public final class WorkProgressUpdater implements ProgressUpdatable {
    public final WorkDatabase mWorkDatabase;
    public final TaskExecutor mTaskExecutor;
    /**
     * Zero marks no progress recorded.
     */
    public static final int PROGRESS_NONE = 0;

    static {
        // The tag is created only for its side effect; the returned value is not kept here.
        Logger.createTag("WorkProgressUpdater");
    }

    public WorkProgressUpdater(
            WorkDatabase workDatabase,
            TaskExecutor taskExecutor) {
        mWorkDatabase = workDatabase;
        mTaskExecutor = taskExecutor;
    }
}
