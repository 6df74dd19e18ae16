/*
 * Responds to each global layout pass by re-showing or dismissing a popup, depending on whether
 * its anchor view is still usable. The constructor stores a target object and an int that selects
 * which cast and branch onGlobalLayout runs: 0 for a menu popup window, 1 for a dropdown popup, 2
 * for a spinner, and any other value for a dropdown window. Only the spinner branch unregisters
 * the listener after it runs. The other branches run on every layout pass while registered. A
 * target that does not match its type fails with a ClassCastException at layout time, not at
 * construction.
 */
package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * Global layout listener shared by several popups; {@code type} selects which kind of
 * target it keeps in place.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * The target is cast to the class that matches type on every layout pass, so the two must be
     * paired correctly.
     */
    public final Object target;
    public final int type;

    public LayoutListener(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        switch (this.type) {
            case 0:
                MenuPopupWindow menuPopupWindow = (MenuPopupWindow) this.target;
                if (!menuPopupWindow.isShowing()) {
                    return;
                }
                ArrayList arrayList = menuPopupWindow.showingMenus;
                // Nothing happens when no menus are showing. Only the first entry's modal flag is
                // checked.
                if (arrayList.size() <= 0 || ((MenuPopupItem) arrayList.get(0)).popup.modal) {
                    return;
                }
                View menuAnchor = menuPopupWindow.anchorView;
                // A missing or hidden anchor dismisses the whole window. Otherwise every showing
                // menu's popup is shown again so it follows the anchor's new layout.
                if (menuAnchor == null || !menuAnchor.isShown()) {
                    menuPopupWindow.dismiss();
                    return;
                } else {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        ((MenuPopupItem) it.next()).popup.show();
                    }
                    return;
                }
            case 1:
                DropDownPopup dropDownPopup = (DropDownPopup) this.target;
                if (dropDownPopup.isShowing()) {
                    PopupController popupController = dropDownPopup.popup;
                    // A modal popup is left as it is.
                    if (popupController.modal) {
                        return;
                    }
                    View popupAnchor = dropDownPopup.anchorView;
                    if (popupAnchor == null || !popupAnchor.isShown()) {
                        dropDownPopup.dismiss();
                        return;
                    } else {
                        popupController.show();
                        return;
                    }
                }
                return;
            case 2:
                AppCompatSpinner appCompatSpinner = (AppCompatSpinner) this.target;
                // The popup is shown only if the internal popup is not already showing, using the
                // spinner's own text direction and alignment.
                if (!appCompatSpinner.getInternalPopup().isShowing()) {
                    int textDirection = PopupPositioner.getTextDirection(appCompatSpinner);
                    int textAlignment = PopupPositioner.getTextAlignment(appCompatSpinner);
                    appCompatSpinner.popup.show(textDirection, textAlignment);
                }
                // Removing itself from the observer makes this branch run once. If the observer is
                // null, nothing is removed.
                ViewTreeObserver viewTreeObserver = appCompatSpinner.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    ObserverCompat.removeOnGlobalLayoutListener(viewTreeObserver, this);
                    return;
                }
                return;
            default:
                DropDownWindow dropDownWindow = (DropDownWindow) this.target;
                View windowAnchor = dropDownWindow.anchorView;
                WeakHashMap weakHashMap = ViewTags.viewMap;
                // i acts as a flag. It becomes 1 only when the anchor is attached and some part of
                // it is visible on screen. As a side effect, getGlobalVisibleRect fills
                // dropDownWindow.visibleRect.
                int i = 0;
                if (ViewCompatUtils.isAttachedToWindow(windowAnchor)) {
                    if (windowAnchor.getGlobalVisibleRect(dropDownWindow.visibleRect)) {
                        i = 1;
                    }
                }
                if (i != 0) {
                    // The layout is updated before show is called. When the anchor is detached or
                    // off screen, the window is dismissed instead.
                    dropDownWindow.updateLayout();
                    dropDownWindow.show();
                    return;
                }
                dropDownWindow.dismiss();
                return;
        }
    }
}
