/*
 * Holds one curve segment as three PointF values, a vertex and two control points, either newly
 * allocated at the origin or the caller's own objects stored without copying.
 */
package app.core;

import android.graphics.PointF;

public final class CurveSegment {
    public final PointF vertex;
    public final PointF controlPoint1;
    public final PointF controlPoint2;

    public CurveSegment() {
        this.vertex = new PointF();
        this.controlPoint1 = new PointF();
        this.controlPoint2 = new PointF();
    }

    public CurveSegment(PointF vertex, PointF controlPoint1, PointF controlPoint2) {
        this.vertex = vertex;
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    /**
     * Formats six coordinates to two decimals each; String.format without a Locale uses the
     * default locale.
     */
    @Override
    public final String toString() {
        return String.format("v=%.2f,%.2f cp1=%.2f,%.2f cp2=%.2f,%.2f", Float.valueOf(this.controlPoint2.x), Float.valueOf(this.controlPoint2.y), Float.valueOf(this.vertex.x), Float.valueOf(this.vertex.y), Float.valueOf(this.controlPoint1.x), Float.valueOf(this.controlPoint1.y));
    }
}
