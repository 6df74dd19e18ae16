/*
 * Static helper that shows a PopupWindow as a drop-down anchored to a view, passing the x and y
 * offsets and gravity straight to PopupWindow.showAsDropDown.
 */
package app.core;

import android.view.View;
import android.widget.PopupWindow;

public abstract class PopupWindowCompat {
    public static void showAsDropDown(PopupWindow popupWindow, View view, int xOffset, int yOffset, int gravity) {
        popupWindow.showAsDropDown(view, xOffset, yOffset, gravity);
    }
}
