/*
 * A drawable whose shape state holds a rectangle. setRect stores new bounds and asks for a redraw
 * only when a coordinate actually changes.
 */
package app.core;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class RoundedRectDrawable extends StatefulShapeDrawable {
    public static final int FLAG_NONE = 0;

    public RoundedRectState shapeState;

    public RoundedRectDrawable(RoundedRectState state) {
        super(state);
        this.shapeState = state;
    }

    @Override
    public final Drawable mutate() {
        RoundedRectState current = this.shapeState;
        // The field now points at a new RoundedRectState built from the current one, and this same
        // drawable is returned.
        this.shapeState = new RoundedRectState(current);
        return this;
    }

    public final void setRect(float left, float top, float right, float bottom) {
        RectF rectF = this.shapeState.rect;
        // Exact float comparison; equal bounds skip invalidateSelf, so there is no redundant
        // redraw.
        if (left == rectF.left && top == rectF.top && right == rectF.right && bottom == rectF.bottom) {
            return;
        }
        rectF.set(left, top, right, bottom);
        invalidateSelf();
    }
}
