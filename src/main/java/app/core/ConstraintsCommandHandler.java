/*
 * Keeps a context, a start id and a ConstraintsTracker built from the dispatcher's task executor,
 * and registers a log tag once when the class loads.
 */
package app.core;

import android.content.Context;

public final class ConstraintsCommandHandler {
    public static final int NONE = 0;
    public final Context context;
    public final ConstraintsTracker constraintsTracker;
    public final int startId;

    static {
        WorkLogger.tag("ConstraintsCmdHandler");
    }

    public ConstraintsCommandHandler(Context context, int startId, ServiceCallback dispatcher) {
        this.context = context;
        this.startId = startId;
        // The dispatcher is read only for its task executor and is not kept.
        TaskExecutor taskExecutor = dispatcher.taskExecutor;
        this.constraintsTracker = new ConstraintsTracker(context, taskExecutor, null);
    }
}
