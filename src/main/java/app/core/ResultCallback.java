package app.core;

import androidx.activity.result.ActivityResultCallback;

/**
 * Adds nothing to ActivityResultCallback; it only narrows the type.
 */
public interface ResultCallback extends ActivityResultCallback {
}
