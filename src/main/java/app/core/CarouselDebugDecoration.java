/*
 * Draws debug keyline strokes over a RecyclerView laid out by a CarouselLayoutManager. onDraw
 * reads the stroke width from a dimension resource, then draws one line for each entry in
 * keylines. Whether that line is vertical or horizontal depends on the layout manager's aJ()
 * result. keylines starts as an empty unmodifiable list, so nothing is drawn until the field is
 * replaced.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.valtavo.peervpn.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselDebugDecoration extends DecorationBase {

    public final Paint strokePaint;
    public List keylines;

    public CarouselDebugDecoration() {
        this.keylines = Collections.unmodifiableList(new ArrayList<>());

        Paint p = new Paint();
        this.strokePaint = p;

        // Width 5 is only the starting value; onDraw overwrites it from resources before every
        // pass.
        p.setStrokeWidth(5f);
        p.setColor(Color.MAGENTA);
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent) {
        Paint p = this.strokePaint;
        float width = parent.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width);
        p.setStrokeWidth(width);
        for (Object key0 : keylines) {
            // Each element must be a Range, or this cast throws ClassCastException.
            Range key = (Range) key0;
            ThreadLocal buffer = ColorUtils.THREAD_BUFFER;
            // The blend ratio is always 0, so the line stays magenta
            float inverseRatio = 1.0F - 0.0F;
            // Each channel is a linear blend with weight 0 on blue, e.g. red = 255 * 1 + 0 * 0 =
            // 255, so the paint ends up exactly Color.MAGENTA.
            float alpha = Color.alpha(Color.MAGENTA) * inverseRatio + Color.alpha(Color.BLUE) * 0.0F;
            float red = Color.red(Color.MAGENTA) * inverseRatio + Color.red(Color.BLUE) * 0.0F;
            float green = Color.green(Color.MAGENTA) * inverseRatio + Color.green(Color.BLUE) * 0.0F;
            float blue = Color.blue(Color.MAGENTA) * inverseRatio + Color.blue(Color.BLUE) * 0.0F;
            p.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));
            // The layout manager is cast on every access, so using this decoration with any other
            // layout manager throws ClassCastException.
            if (((CarouselLayoutManager) parent.getLayoutManager()).aJ()) {
                // Vertical segment along x = 0, running from p's top down to an end taken from p's
                // layoutManager.
                float startPadding = ((CarouselLayoutManager) parent.getLayoutManager()).p.getTop();
                float startCutoffOrthogonalMax;
                // Orientation 0 uses o_3 as the end; any other orientation subtracts D() from it.
                if (((CarouselLayoutManager) parent.getLayoutManager()).p.orientation == 0) {
                    androidx.recyclerview.widget.e layoutManager = ((CarouselLayoutManager) parent.getLayoutManager()).p.layoutManager;
                    startCutoffOrthogonalMax = (float) layoutManager.o_3;
                } else {
                    androidx.recyclerview.widget.e layoutManager = ((CarouselLayoutManager) parent.getLayoutManager()).p.layoutManager;
                    startCutoffOrthogonalMax = (float) (layoutManager.o_3 - layoutManager.D());
                }
                c.drawLine(0f, startPadding, 0f, startCutoffOrthogonalMax, p);
            } else {
                // Horizontal segment along y = 0, spanning p's left to right edge.
                float startPadding = ((CarouselLayoutManager) parent.getLayoutManager()).p.getLeft();
                float endPadding = ((CarouselLayoutManager) parent.getLayoutManager()).p.getRight();
                c.drawLine(startPadding, 0f, endPadding, 0f, p);
            }
        }
    }
}
