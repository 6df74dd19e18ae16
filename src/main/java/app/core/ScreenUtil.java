/*
 * Computes display metrics once, in a static initializer that reads the context held by
 * AppContextHolder. That context must be set before the class is first used, or initialization
 * fails. Density comes from the display metrics, and screenSize from the default display stored in
 * portrait order. Errors while getting the window service or display are swallowed, leaving
 * screenSize at 0 by 0.
 */
package app.core;

import android.content.res.TypedArray;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public abstract class ScreenUtil {
    public static final Point screenSize;
    public static float density;

    static {
        density = 1.0f;
        screenSize = new Point();
        density = AppContextHolder.context.getResources().getDisplayMetrics().density;


        try {
            WindowManager windowManager = (WindowManager) AppContextHolder.context.getSystemService("window");
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                // An orientation of 2 is Configuration.ORIENTATION_LANDSCAPE.
                boolean landscape =
                        AppContextHolder.context.getResources().getConfiguration().orientation == 2;
                Point point = new Point();
                if (display != null) {
                    display.getSize(point);
                    // in landscape the width and height are swapped
                    if (landscape) {
                        // For example, a landscape size of 2340x1080 is stored as x=1080 and
                        // y=2340.
                        screenSize.x = point.y;
                        screenSize.y = point.x;
                    } else {
                        screenSize.x = point.x;
                        screenSize.y = point.y;
                    }
                }
            }
        } catch (Exception e) {

        }

        // getIdentifier returns 0 when the resource does not exist, so the pixel size is read only
        // for a positive id.
        int resourceId = AppContextHolder.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int height = AppContextHolder.context.getResources().getDimensionPixelSize(resourceId);
        }


        // Resolves the theme's actionBarSize dimension with a default of 0. The TypedArray must be
        // recycled once it has been read.
        TypedArray array = AppContextHolder.context.getTheme().
                obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        array.getDimension(0, 0.0f);
        array.recycle();
    }
}
