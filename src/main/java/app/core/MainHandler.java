/*
 * TaskExecutorBase subclass whose constructor builds a Handler on the main thread's Looper.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler extends TaskExecutorBase {
    public MainHandler() {
        new Handler(Looper.getMainLooper());
    }
}
