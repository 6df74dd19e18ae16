/*
 * Extends ResultListener2 with one getter that returns an android.graphics.Path.
 */
package app.core;

import android.graphics.Path;

public interface PathSource extends ResultListener2 {
    Path getPath();
}
