package app.core;

public interface ShapeAppearanceTarget {
    /**
     * Implementers apply the given model to their own shape.
     */
    void setShapeAppearanceModel(ShapeAppearanceSpec shapeAppearanceModel);
}
