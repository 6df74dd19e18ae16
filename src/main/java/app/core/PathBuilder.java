/*
 * Builds an Android Path for an animated star or polygon from keyframe animations created out of a
 * PolystarSpec. The constructor creates one animation per property, hands each to the base layer
 * and registers this object as its update listener. outerRadius and innerRoundness exist only when
 * shapeType is 1. getPath rebuilds only while cacheValid is false, which invalidate sets, and
 * otherwise returns the same Path instance. Trim segments collected by submitLists are kept in
 * pathPool, which receives each visible path that getPath builds.
 */
package app.core;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public final class PathBuilder implements PathSource, ValueChangeListener, KeyPathTarget {
    public final String name;
    public final Path path = new Path();
    public final HttpRequest drawable;
    public final PointFKeyframeAnimator points;
    public final PointFKeyframeAnimator rotation;
    public final KeyframeAnimation position;

    public final NetworkCallbackHandler pathPool;
    public final int shapeType;
    public final boolean hidden;
    public final boolean reversed;

    public boolean cacheValid;

    public final PointFKeyframeAnimator outerRadius;

    public final PointFKeyframeAnimator innerRadius;

    public final PointFKeyframeAnimator outerRoundness;

    public final PointFKeyframeAnimator innerRoundness;

    public PathBuilder(HttpRequest drawable, HttpOptions baseLayer, PolystarSpec polystarShape) {
        // submitLists uses pathPool's holder as the list of collected trim segments.
        this.pathPool = new NetworkCallbackHandler(15);
        this.drawable = drawable;
        this.name = polystarShape.name;
        this.shapeType = polystarShape.type;
        this.hidden = polystarShape.hidden;
        this.reversed = polystarShape.reversed;
        KeyframeAnimation createAnimation = polystarShape.points.createAnimation();
        this.points = (PointFKeyframeAnimator) createAnimation;
        KeyframeAnimation createAnimation2 = polystarShape.position.createAnimation();
        this.position = createAnimation2;
        KeyframeAnimation createAnimation3 = polystarShape.rotation.createAnimation();
        this.rotation = (PointFKeyframeAnimator) createAnimation3;
        KeyframeAnimation createAnimation4 = polystarShape.innerRadius.createAnimation();
        this.innerRadius = (PointFKeyframeAnimator) createAnimation4;
        KeyframeAnimation createAnimation5 = polystarShape.outerRoundness.createAnimation();
        this.outerRoundness = (PointFKeyframeAnimator) createAnimation5;
        // For any other type both fields are null, which is why addValueCallback tests them before
        // use.
        if (this.shapeType == 1) {
            KeyframeAnimation createAnimation6 = polystarShape.outerRadius.createAnimation();
            this.outerRadius = (PointFKeyframeAnimator) createAnimation6;
            KeyframeAnimation createAnimation7 = polystarShape.innerRoundness.createAnimation();
            this.innerRoundness = (PointFKeyframeAnimator) createAnimation7;
        } else {
            this.outerRadius = null;
            this.innerRoundness = null;
        }
        // Each created animation goes to the base layer. The optional pair is added only when it
        // was created, so addAnimation never receives null; the same guard applies to the listener
        // registration below.
        baseLayer.addAnimation(createAnimation);
        baseLayer.addAnimation(createAnimation2);
        baseLayer.addAnimation(createAnimation3);
        baseLayer.addAnimation(createAnimation4);
        baseLayer.addAnimation(createAnimation5);
        if (this.shapeType == 1) {
            baseLayer.addAnimation(this.outerRadius);
            baseLayer.addAnimation(this.innerRoundness);
        }
        createAnimation.addUpdateListener(this);
        createAnimation2.addUpdateListener(this);
        createAnimation3.addUpdateListener(this);
        createAnimation4.addUpdateListener(this);
        createAnimation5.addUpdateListener(this);
        if (this.shapeType == 1) {
            this.outerRadius.addUpdateListener(this);
            this.innerRoundness.addUpdateListener(this);
        }
    }

    @Override
    public final void invalidate() {
        // Clearing the flag makes the next getPath rebuild, and the owning drawable is then asked
        // to invalidate itself.
        this.cacheValid = false;
        this.drawable.invalidateSelf();
    }

    @Override
    public final void submitLists(List contents, List contentsAfter) {
        // Only TrimSegment entries with trimType 1 are kept, in list order, and each one gets this
        // object as a listener. Other items are ignored, and a segment listed twice is added
        // twice.
        for (int i = 0; i < contents.size(); i++) {
            ContentItem content = (ContentItem) contents.get(i);
            if (content instanceof TrimSegment) {
                TrimSegment trimPathContent = (TrimSegment) content;
                if (trimPathContent.trimType == 1) {
                    ((List) this.pathPool.holder).add(trimPathContent);
                    trimPathContent.addListener(this);
                }
            }
        }
    }

    @Override
    public final void resolveKeyPath(KeyPathRef keyPath, int depth, ArrayList accumulator, KeyPathRef currentPartialKeyPath) {
        KeyPathUtils.resolve(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public final void addValueCallback(SyncHandle callback, Object property) {
        // Each property maps to one animation. STAR_OUTER_RADIUS and STAR_INNER_ROUNDNESS are
        // dropped silently for shapes without those animations, and unknown properties are
        // ignored.
        if (property == AnimProperty.STAR_POINTS) {
            this.points.setValueCallback(callback);
        } else if (property == AnimProperty.STAR_ROTATION) {
            this.rotation.setValueCallback(callback);
        } else if (property == AnimProperty.POSITION) {
            this.position.setValueCallback(callback);
        } else if (property == AnimProperty.STAR_OUTER_RADIUS && this.outerRadius != null) {
            this.outerRadius.setValueCallback(callback);
        } else if (property == AnimProperty.STAR_INNER_RADIUS) {
            this.innerRadius.setValueCallback(callback);
        } else if (property == AnimProperty.STAR_INNER_ROUNDNESS && this.innerRoundness != null) {
            this.innerRoundness.setValueCallback(callback);
        } else if (property == AnimProperty.STAR_OUTER_ROUNDNESS) {
            this.outerRoundness.setValueCallback(callback);
        }
    }

    @Override
    public final Path getPath() {
        // On a cache hit the same Path object is returned, so a caller holding it sees later
        // rebuilds in place.
        if (this.cacheValid) {
            return this.path;
        }
        this.path.reset();
        // A hidden shape leaves the path empty after reset and still marks the cache valid, so it
        // stays empty until invalidate.
        if (!this.hidden) {
            int shape = MathUtils.ordinalOf(this.shapeType);
            // Star branch: vertices alternate between the outer and inner radius, two per point.
            // With 5 points and rotation 0, radians is -π/2, starStep is 2π/5 (72°) and halfStep
            // is 36°. The path starts at the inner radius at -90°, then places outer at -54°,
            // inner at -18°, and so on, with 10 vertices that end back at -90°.
            if (shape == 0) {
                float pointsValue = (Float) this.points.getValue();
                // Rotation is in degrees. Subtracting 90 starts at -π/2, which is the top of the
                // shape on Android's downward y axis.
                double radians = Math.toRadians((this.rotation != null ? ((Float) this.rotation.getValue()).floatValue() : 0.0d) - 90.0d);
                double pointCount = pointsValue;
                float starStep = (float) ((Math.PI * 2) / pointCount);
                // reversed negates the step, so the vertices run the opposite way around.
                float signedStep = this.reversed ? starStep * -1.0f : starStep;
                float halfStep = signedStep / 2.0f;
                // fraction is the fractional part of the point count: 5.5 gives 0.5, which
                // advances the start angle by (1 - 0.5) × halfStep.
                float fraction = pointsValue - ((int) pointsValue);
                if (fraction != 0.0f) {
                    radians += (double) ((1.0f - fraction) * halfStep);
                }
                float innerRadiusValue = (Float) this.innerRadius.getValue();
                float outerRadiusValue = (Float) this.outerRadius.getValue();
                float innerRoundnessValue;
                if (this.innerRoundness != null) {
                    // Roundness values are percentages, so 50 becomes 0.5.
                    innerRoundnessValue = (Float) this.innerRoundness.getValue() / 100.0f;
                } else {
                    innerRoundnessValue = 0.0f;
                }
                float outerRoundnessValue;
                if (this.outerRoundness != null) {
                    outerRoundnessValue = (Float) this.outerRoundness.getValue() / 100.0f;
                } else {
                    outerRoundnessValue = 0.0f;
                }
                float partialRadius;
                float lastY;
                double currentAngle;
                float lastX;
                // With a fractional count the path starts at partialRadius, taken from
                // MathUtils.interpolate of the two radii and fraction, and the first step is
                // signedStep × fraction / 2. partialRadius also acts as the fractional-count flag
                // in the loop, since it stays 0 for whole counts.
                if (fraction != 0.0f) {
                    partialRadius = MathUtils.interpolate(innerRadiusValue, outerRadiusValue, fraction, outerRadiusValue);
                    double startRadius = partialRadius;
                    lastX = (float) (Math.cos(radians) * startRadius);
                    lastY = (float) (Math.sin(radians) * startRadius);
                    this.path.moveTo(lastX, lastY);
                    currentAngle = radians + signedStep * fraction / 2.0f;
                } else {
                    double startRadius = innerRadiusValue;
                    lastX = (float) (Math.cos(radians) * startRadius);
                    lastY = (float) (startRadius * Math.sin(radians));
                    this.path.moveTo(lastX, lastY);
                    currentAngle = radians + halfStep;
                    partialRadius = 0.0f;
                }
                // The vertex count is twice the rounded-up point count, so 5.5 gives 12. A count
                // of 0 gives no vertices, only the starting moveTo, because double division by
                // zero yields infinity instead of throwing.
                double totalPoints = Math.ceil(pointCount) * 2.0d;
                int numPoints = 0;
                int startParity = 0;
                while (true) {
                    double index = numPoints;
                    if (!(index < totalPoints)) {
                        break;
                    }
                    // Parity 0, the first vertex, uses the outer radius, so outer vertices
                    // alternate with the inner starting radius.
                    float radius = startParity != 0 ? innerRadiusValue : outerRadiusValue;
                    // For fractional counts the second-to-last step shrinks to signedStep ×
                    // fraction / 2 and the last vertex uses partialRadius. With 5.5 points these
                    // are indices 10 and 11, and the angles add up to 5.5 × starStep = 2π, so the
                    // path returns to its partial start point.
                    float stepAngle = partialRadius != 0.0f && index == totalPoints - 2.0d ? signedStep * fraction / 2.0f : halfStep;
                    if (partialRadius != 0.0f && index == totalPoints - 1.0d) {
                        radius = partialRadius;
                    }
                    double pointRadius = radius;
                    float x = (float) (Math.cos(currentAngle) * pointRadius);
                    float y = (float) (pointRadius * Math.sin(currentAngle));
                    if (innerRoundnessValue == 0.0f && outerRoundnessValue == 0.0f) {
                        this.path.lineTo(x, y);
                    } else {
                        // For rounded corners, atan2 gives each vertex's polar angle and
                        // subtracting π/2 turns it into the tangent direction. The first control
                        // point is pulled back from the previous vertex along its tangent, and the
                        // second is pushed out from the current vertex along its tangent.
                        double previousAngle = (float) (Math.atan2(lastY, lastX) - 1.5707963267948966d);
                        float previousCos = (float) Math.cos(previousAngle);
                        float previousSin = (float) Math.sin(previousAngle);
                        double nextAngle = (float) (Math.atan2(y, x) - 1.5707963267948966d);
                        float nextCos = (float) Math.cos(nextAngle);
                        float nextSin = (float) Math.sin(nextAngle);
                        // At parity 0 the first handle length is innerRadius × outerRoundness and
                        // the second is outerRadius × innerRoundness, each times 0.47829; at
                        // parity 1 the two pairs swap.
                        float firstControlLength = (startParity != 0 ? outerRadiusValue : innerRadiusValue) * (startParity != 0 ? innerRoundnessValue : outerRoundnessValue) * 0.47829f;
                        float firstControlX = previousCos * firstControlLength;
                        float firstControlY = firstControlLength * previousSin;
                        float secondControlLength = (startParity != 0 ? innerRadiusValue : outerRadiusValue) * (startParity != 0 ? outerRoundnessValue : innerRoundnessValue) * 0.47829f;
                        float secondControlX = nextCos * secondControlLength;
                        float secondControlY = secondControlLength * nextSin;
                        // With a fractional count, the leading handle of the first segment and the
                        // trailing handle of the last segment are scaled by fraction, which
                        // shortens the curves around the partial point.
                        if (fraction != 0.0f) {
                            if (numPoints == 0) {
                                firstControlX *= fraction;
                                firstControlY *= fraction;
                            } else if (index == totalPoints - 1.0d) {
                                secondControlX *= fraction;
                                secondControlY *= fraction;
                            }
                        }
                        this.path.cubicTo(lastX - firstControlX, lastY - firstControlY, x + secondControlX, y + secondControlY, x, y);
                    }
                    currentAngle += (double) stepAngle;
                    startParity ^= 1;
                    numPoints++;
                    lastX = x;
                    lastY = y;
                }
                // The shape is built around the origin and only then moved to the animated
                // position.
                PointF ownerPosition = (PointF) this.position.getValue();
                this.path.offset(ownerPosition.x, ownerPosition.y);
                this.path.close();
            } else if (shape == 1) {
                // Polygon branch: the count is floored, so 6.7 draws 6 sides. innerRadius supplies
                // the single radius and outerRoundness the roundness. With 6 points the step is
                // 60°, and the 6 iterations end on the starting vertex.
                int numPoints = (int) Math.floor(((Float) this.points.getValue()).floatValue());
                double radians = Math.toRadians((this.rotation != null ? ((Float) this.rotation.getValue()).floatValue() : 0.0d) - 90.0d);
                double pointCount = numPoints;
                float roundness = (Float) this.outerRoundness.getValue() / 100.0f;
                float radiusValue = (Float) this.innerRadius.getValue();
                double radius = radiusValue;
                float lastX = (float) (Math.cos(radians) * radius);
                float lastY = (float) (Math.sin(radians) * radius);
                this.path.moveTo(lastX, lastY);
                double angleStep = (float) (6.283185307179586d / pointCount);
                double currentAngle = radians + angleStep;
                double ceil = Math.ceil(pointCount);
                for (int i = 0; i < ceil; i++) {
                    float x = (float) (Math.cos(currentAngle) * radius);
                    float y = (float) (Math.sin(currentAngle) * radius);
                    if (roundness != 0.0f) {
                        double previousAngle = (float) (Math.atan2(lastY, lastX) - 1.5707963267948966d);
                        float previousCos = (float) Math.cos(previousAngle);
                        float previousSin = (float) Math.sin(previousAngle);
                        double nextAngle = (float) (Math.atan2(y, x) - 1.5707963267948966d);
                        float nextCos = (float) Math.cos(nextAngle);
                        float nextSin = (float) Math.sin(nextAngle);
                        // The handle length is radius × roundness × 0.25, so radius 100 with
                        // roundness 40 (0.4) gives 10.
                        float controlLength = radiusValue * roundness * 0.25f;
                        this.path.cubicTo(lastX - previousCos * controlLength, lastY - previousSin * controlLength, nextCos * controlLength + x, controlLength * nextSin + y, x, y);
                    } else {
                        this.path.lineTo(x, y);
                    }
                    lastY = y;
                    currentAngle += angleStep;
                    lastX = x;
                }
                PointF ownerPosition = (PointF) this.position.getValue();
                this.path.offset(ownerPosition.x, ownerPosition.y);
                this.path.close();
            }
            // pathPool.buildPath is the last step of each visible rebuild, after which the result
            // is cached. A shape value other than 0 or 1 leaves the path empty but still passes
            // through this step.
            this.path.close();
            this.pathPool.buildPath(this.path);
            this.cacheValid = true;
            return this.path;
        }
        this.cacheValid = true;
        return this.path;
    }

    @Override
    public final String describe() {
        return this.name;
    }
}
