package app.core;

import android.content.Context;

/**
 * Process-wide holder the routing engine starts with: it keeps the application context.
 */
public final class CoreInit {
    private static final CoreInit INSTANCE = new CoreInit();

    public volatile Context context;

    public static CoreInit getInstance() {
        return INSTANCE;
    }

    public final synchronized void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
