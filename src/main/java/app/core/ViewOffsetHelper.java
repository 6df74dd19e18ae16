/*
 * Moves a view vertically in step with a running window-insets animation. When an animation whose
 * type mask includes bit 8 is in progress, the view's translationY is interpolated between
 * parentOffsetY and 0 by that animation's current fraction. The caller supplies the running
 * animations, presumably on each animation progress step, and sets parentOffsetY beforehand.
 */
package app.core;

import android.view.View;

import java.util.Iterator;
import java.util.List;

public final class ViewOffsetHelper {
    public final View view;
    public int parentOffsetY;
    public int mTopAndBottomOffset;
    public final int[] location = new int[2];

    public ViewOffsetHelper(
        View view
    ) {
        super();
        this.view = view;
    }

    public final void applyChildTranslation(
        WindowInsetsCompat insets,
        List runningAnimations
    ) {
        // first running animation whose type mask has bit 8 set
        Iterator iterator = runningAnimations.iterator();
        Object animation;
        while (true) {
            if (iterator.hasNext()) {
                animation = iterator.next();
                if ((((InsetsAnimationWrapper)animation).wrapper.getTypeMask() & 8) != 0) {
                    break;
                }
                else {
                    continue;
                }
            }
            else {
                animation = null;
                break;
            }
        }

        // If no running animation matches, the view keeps whatever translation it already has.
        if (((InsetsAnimationWrapper)animation) != null) {
            // Moves from parentOffsetY at fraction 0 to no offset at fraction 1, so a view first
            // pushed down by parentOffsetY slides back to its resting place as the animation runs.
            float translationY = ((float)MathUtils.lerp(this.parentOffsetY, 0, ((InsetsAnimationWrapper)animation).wrapper.getInterpolatedFraction()));
            View targetView = this.view;
            targetView.setTranslationY(translationY);
        }
    }
}
