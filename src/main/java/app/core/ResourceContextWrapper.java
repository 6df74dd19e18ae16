package app.core;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Context wrapper base; {@link #ensureResources} checks whether a context
 * already uses {@link CustomResources}.
 */
public abstract class ResourceContextWrapper extends ContextWrapper {

    public static final Object LOCK = new Object();

    public static void ensureResources(Context context) {
        if (!(context.getResources() instanceof CustomResources)) {
            // results are not used
            context.getResources();
            int value = ResourcesConfig.value;
        }
    }

    protected ResourceContextWrapper() {
        // The wrapper starts with no base context. Calls that delegate to the base fail until one
        // is attached.
        super(null);
    }
}
