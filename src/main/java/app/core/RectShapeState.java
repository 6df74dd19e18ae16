/*
 * Drawable constant state that carries a RectF alongside the ShapeModel kept by ShapeState.
 * newDrawable builds a RectCutoutDrawable from this state and invalidates it before returning it.
 */
package app.core;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class RectShapeState extends ShapeState {
    public final RectF rect;

    public RectShapeState(ShapeModel shapeModel, RectF rectF) {
        super(shapeModel);
        this.rect = rectF;
    }

    public RectShapeState(RectShapeState rectShapeState) {
        super(rectShapeState);
        // The copy shares the same RectF instance as its source, so changes to that rectangle show
        // in both states.
        this.rect = rectShapeState.rect;
    }

    @Override
    public final Drawable newDrawable() {
        ShapedDrawable drawable = new RectCutoutDrawable(this);
        drawable.invalidateSelf();
        return drawable;
    }
}
