/*
 * Wraps a platform WindowInsetsAnimation in an InsetsAnimationImpl, either building a new one from
 * a type mask, interpolator and duration or taking an existing one.
 */
package app.core;

import android.view.WindowInsetsAnimation;
import android.view.animation.DecelerateInterpolator;

public final class InsetsAnimationWrapper {


    public InsetsAnimationImpl wrapper;

    public InsetsAnimationWrapper(int typeMask, DecelerateInterpolator interpolator, long durationMillis) {
        this.wrapper = new InsetsAnimationImpl(new WindowInsetsAnimation(typeMask, interpolator, durationMillis));
    }

    public InsetsAnimationWrapper(WindowInsetsAnimation anim) {
        // The delegated call first builds an animation with zero values; the given anim then
        // replaces it.
        this(0, null, 0L);
        this.wrapper = new InsetsAnimationImpl(anim);
    }
}
