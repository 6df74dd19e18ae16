/*
 * Returns an asynchronous Handler on the given Looper, whose messages aren't held back by sync
 * barriers.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

public abstract class HandlerFactory {
    public static Handler createHandler(Looper looper) {
        return Handler.createAsync(looper);
    }
}
