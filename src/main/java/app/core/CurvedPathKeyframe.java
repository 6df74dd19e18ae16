/*
 * Builds an Android Path that carries a point from the keyframe's start value to its end value, so
 * the motion can follow a curve instead of a straight line. The constructor copies the source
 * keyframe's values, frames, interpolator and progress bounds into the superclass. It keeps the
 * source for its control points and builds the path once. path stays null when the start or end
 * value is missing or when both are the same point.
 */
package app.core;

import android.graphics.Path;
import android.graphics.PointF;

public final class CurvedPathKeyframe extends Keyframe {
    public final Keyframe source;
    public Path path;

    public CurvedPathKeyframe(HttpContext lottieComposition, Keyframe pathKeyframe) {
        super(lottieComposition, (PointF) pathKeyframe.startValue, (PointF) pathKeyframe.endValue, pathKeyframe.startFrame,
                pathKeyframe.endFrame, pathKeyframe.interpolator, pathKeyframe.startProgress, pathKeyframe.endProgress);
        this.source = pathKeyframe;
        updatePath();
    }

    /** 根据起止点与控制点重建路径；起止点相同或缺失时保持不变 */
    public final void updatePath() {
        // PointF.equals(x, y) compares exact floats, so a start of (1,2) and an end of (1,2) count
        // as the same point and the old path is kept.
        boolean samePoint = this.endValue != null && this.startValue != null && ((PointF) this.startValue).equals(((PointF) this.endValue).x, ((PointF) this.endValue).y);
        if (this.startValue == null || this.endValue == null || samePoint) {
            return;
        }
        PointF start = (PointF) this.startValue;
        PointF end = (PointF) this.endValue;
        Keyframe keyframe = this.source;
        PointF controlPoint1 = keyframe.controlPoint1;
        PointF controlPoint2 = keyframe.controlPoint2;
        PathUtilsState sharedState = PathUtils.shared;
        Path path = new Path();
        path.moveTo(start.x, start.y);
        // When there are no tangents, or both have zero length, there is nothing to bend the
        // segment, so a straight line is drawn.
        if (controlPoint1 == null || controlPoint2 == null || (controlPoint1.length() == 0.0f && controlPoint2.length() == 0.0f)) {
            path.lineTo(end.x, end.y);
        } else {
            float startX = start.x;
            float cp1X = controlPoint1.x;
            float startY = start.y;
            float cp1Y = controlPoint1.y;
            float endX = end.x;
            float cp2X = controlPoint2.x;
            float endY = end.y;
            float cp2Y = controlPoint2.y;
            // Control points are offsets from their endpoints: start (10,10) with cp1 (5,0) puts
            // the first handle at (15,10), and end (50,10) with cp2 (-5,0) puts the second at
            // (45,10).
            path.cubicTo(startX + cp1X, startY + cp1Y, endX + cp2X, endY + cp2Y, endX, endY);
        }
        this.path = path;
    }
}
