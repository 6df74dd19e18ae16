/*
 * LinearLayout params with the given width and a fixed height of -2, which is WRAP_CONTENT.
 */
package app.core;

import android.widget.LinearLayout;

public class WidthLayoutParams extends LinearLayout.LayoutParams {
    public WidthLayoutParams(int i) {
        super(i, -2);
    }
}
