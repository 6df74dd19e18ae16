/*
 * Declares shapes that report their bounds into a RectF and draw onto a Canvas under a Matrix.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public interface PathShape extends ResultListener2 {

    void computeBounds(RectF rectF, Matrix matrix, boolean z);

    void drawOn(Canvas canvas, Matrix matrix, int i);
}
