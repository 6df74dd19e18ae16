/*
 * Stores a binder in a Bundle, throwing NullPointerException named "bundle" or "key" when either
 * is null, while the binder is passed on unchecked.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;

import java.util.Objects;

public  abstract class BundleUtils {


    public static final void putBinder(Bundle bundle, String key, IBinder binder) {
        Objects.requireNonNull(bundle, "bundle");
        Objects.requireNonNull(key, "key");
        bundle.putBinder(key, binder);

    }
}
