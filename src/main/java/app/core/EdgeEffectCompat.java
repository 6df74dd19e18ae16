/*
 * Wraps EdgeEffect calls that newer Android versions add, falling back to the older API when a
 * call throws.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

public abstract class EdgeEffectCompat {
    public static EdgeEffect createEdgeEffect(Context context, AttributeSet attributeSet) {
        try {
            // If the AttributeSet constructor throws, the context-only constructor is used
            // instead.
            return new EdgeEffect(context, attributeSet);
        } catch (Throwable unused) {
            return new EdgeEffect(context);
        }
    }

    public static float getDistanceCompat(EdgeEffect edgeEffect) {
        try {
            return edgeEffect.getDistance();
        } catch (Throwable unused) {
            return 0.0f;
        }
    }

    public static float onPullCompat(EdgeEffect edgeEffect, float f, float f2) {
        try {
            // On failure, plain onPull still applies the pull, and 0 is returned because no
            // consumed distance is known.
            return edgeEffect.onPullDistance(f, f2);
        } catch (Throwable unused) {
            edgeEffect.onPull(f, f2);
            return 0.0f;
        }
    }
}
