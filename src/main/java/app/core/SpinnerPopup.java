/*
 * Drop-down popup for an AppCompatSpinner. It takes its width from the spinner's dropDownWidth
 * mode and its horizontal position from the spinner's padding, layout direction and background
 * insets. When shown, it selects and checks the spinner's current item. The constructor makes the
 * popup modal and focusable and anchors it to the spinner. showPopup calls computeDropDownWidth
 * before show, because that call sets the content width and offset used for placement.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.SpinnerAdapter;

import com.valtavo.peervpn.R;

public final class SpinnerPopup extends PopupController implements PopupDelegate {
    public CharSequence hint;
    public ListAdapter adapter;
    public final AppCompatSpinner spinner;
    public final Rect rectPadding = new Rect();
    public int horizontalOffset;

    public SpinnerPopup(AppCompatSpinner appCompatSpinner, Context context, AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.spinnerStyle, 0);
        this.spinner = appCompatSpinner;
        this.anchorView = appCompatSpinner;
        this.modal = true;
        this.popup.setFocusable(true);
        this.itemClickListener = new ItemClickAdapter(1, this, appCompatSpinner);
    }

    @Override // app.core.PopupDelegate
    public final void setPromptText(CharSequence charSequence) {
        this.hint = charSequence;
    }

    @Override // app.core.PopupDelegate
    public final void setHorizontalOffset(int i) {
        this.horizontalOffset = i;
    }

    @Override // app.core.PopupDelegate
    public final void showPopup(int i, int i2) {
        // Captured before show, so the layout and dismiss listeners are attached only when the
        // popup was not already visible, not again on repeated calls.
        boolean isShowing = isShowing();
        computeDropDownWidth();
        PopupWindow popupWindow = this.popup;
        // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the popup does not ask for the soft
        // input.
        popupWindow.setInputMethodMode(2);
        show();
        AbsListView listView2 = this.dropDownList;
        // Choice mode 1 is single choice, which lets the selected row be checked below.
        listView2.setChoiceMode(1);
        PopupPositioner.setTextDirection(listView2, i);
        PopupPositioner.setTextAlignment(listView2, i2);
        AppCompatSpinner appCompatSpinner = this.spinner;
        int selectedItemPosition = appCompatSpinner.getSelectedItemPosition();
        DropDownList listView3 = this.dropDownList;
        // The selection is synced only when the popup is showing and its list exists.
        // setItemChecked is skipped for a list with no choice mode.
        if (isShowing() && listView3 != null) {
            listView3.setListSelectionHidden(false);
            listView3.setSelection(selectedItemPosition);
            if (listView3.getChoiceMode() != 0) {
                listView3.setItemChecked(selectedItemPosition, true);
            }
        }
        if (!isShowing) {
            ViewTreeObserver viewTreeObserver = appCompatSpinner.getViewTreeObserver();
            if (viewTreeObserver != null) {
                LayoutListener layoutListener = new LayoutListener(this, 3);
                viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
                // The dismiss listener is given the same layout listener that was added to the
                // spinner's tree observer.
                popupWindow.setOnDismissListener(new DismissListener(this, layoutListener));
            }
        }
    }

    @Override // app.core.PopupDelegate
    public final CharSequence getHintText() {
        return this.hint;
    }

    @Override // app.core.PopupDelegate
    public final void setAdapter(ListAdapter listAdapter) {
        super.setAdapter(listAdapter);
        this.adapter = listAdapter;
    }

    /**
     * Sets the content width from the spinner's dropDownWidth and the horizontal offset from the
     * padding, the layout direction, the user offset and the background's padding.
     */
    public final void computeDropDownWidth() {
        int i;
        Drawable background = getBackground();
        AppCompatSpinner appCompatSpinner = this.spinner;
        int i2 = 0;
        // The background's padding shifts the popup so its content lines up: left padding becomes
        // a negative shift in LTR, and right padding a positive one in RTL. With no background,
        // tempRect's sides are zeroed, so the screen-width cap below subtracts nothing.
        if (background != null) {
            background.getPadding(appCompatSpinner.tempRect);
            if (LayoutUtils.isRtl(appCompatSpinner)) {
                i = appCompatSpinner.tempRect.right;
            } else {
                i = -appCompatSpinner.tempRect.left;
            }
        } else {
            Rect rect = appCompatSpinner.tempRect;
            rect.right = 0;
            rect.left = 0;
            i = 0;
        }
        int paddingLeft = appCompatSpinner.getPaddingLeft();
        int paddingRight = appCompatSpinner.getPaddingRight();
        int width = appCompatSpinner.getWidth();
        int i3 = appCompatSpinner.dropDownWidth;
        // Mode -2 (WRAP_CONTENT) measures the items and caps the result at the screen width minus
        // the background padding, but never goes below the spinner's inner width. For example,
        // items 500, screen 1080, padding 8 and 8, spinner 300 with padding 10 and 10: min(500,
        // 1064) = 500, then max(500, 280) = 500.
        if (i3 == -2) {
            int a = appCompatSpinner.measureContentWidth((SpinnerAdapter) this.adapter, getBackground());
            int i4 = appCompatSpinner.getContext().getResources().getDisplayMetrics().widthPixels;
            Rect rect2 = appCompatSpinner.tempRect;
            int i5 = (i4 - rect2.left) - rect2.right;
            if (a <= i5) {
                i5 = a;
            }
            setContentWidth(Math.max(i5, (width - paddingLeft) - paddingRight));
        } else if (i3 == -1) {
            setContentWidth((width - paddingLeft) - paddingRight);
        } else {
            setContentWidth(i3);
        }
        boolean isRtl = LayoutUtils.isRtl(appCompatSpinner);
        int i6 = this.horizontalOffset;
        // RTL puts the popup's right edge at the spinner's inner right edge, then moves it left by
        // the user offset. LTR starts at the left padding plus the offset. For example, in LTR
        // with left padding 10, offset 5 and background left padding 8: 10 + 5 - 8 = 7.
        if (isRtl) {
            i2 = ((width - paddingRight) - this.dropDownWidth) - i6;
        } else {
            i2 = paddingLeft + i6;
        }
        this.dropDownHorizontalOffset = i2 + i;
    }
}
