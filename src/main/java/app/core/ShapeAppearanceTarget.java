/*
 * Declares a single setter through which an implementer receives a Material ShapeAppearanceModel.
 */
package app.core;

import com.google.android.material.shape.ShapeAppearanceModel;

public interface ShapeAppearanceTarget {
    void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel);
}
