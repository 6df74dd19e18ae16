/*
 * Adjusts the accessibility node of a view in one of three modes fixed at construction. Every mode
 * first lets the base class's originalDelegate fill the raw AccessibilityNodeInfo held in the
 * wrapper. Mode 0 and any unknown value then clear the extra info, mode 1 clears a state flag, and
 * mode 2 sets a hint from the host date picker's toggle button.
 */
package app.core;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.valtavo.peervpn.R;

public final class AccessibilityHintDelegate extends AccessibilityDelegateBase {

    public final int mode;

    /**
     * Read only in mode 2, where it must be a DatePickerFragment or the cast throws
     * ClassCastException.
     */
    public final Object host;

    public AccessibilityHintDelegate(Object host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    /**
     * Initializes the accessibility node info of the host view according to the mode.
     */
    @Override

    public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeWrapper compat) {
        AccessibilityNodeInfo accessibilityNodeInfo = compat.info;// 无障碍服务节点信息对象
        switch (mode) {
            case 0:
                this.originalDelegate.onInitializeAccessibilityNodeInfo(v, accessibilityNodeInfo);
                compat.setExtraInfo(null);
                break;
            case 1:
                this.originalDelegate.onInitializeAccessibilityNodeInfo(v, accessibilityNodeInfo);
                compat.setStateFlag(false);
                break;
            case 2:
                this.originalDelegate.onInitializeAccessibilityNodeInfo(v, accessibilityNodeInfo);
                DatePickerFragment picker = (DatePickerFragment) this.host;
                // 根据当前可见的视图设置切换提示文案
                boolean visible = picker.toggleButton.getVisibility() == 0;
                // Visibility 0 is View.VISIBLE, so a shown toggle button gives the year-selection
                // hint and a hidden or gone one gives the day-selection hint.
                String hint = visible ? picker.getString(R.string.mtrl_picker_toggle_to_year_selection) : picker.getString(R.string.mtrl_picker_toggle_to_day_selection);
                accessibilityNodeInfo.setHintText(hint);
                break;
            default:
                this.originalDelegate.onInitializeAccessibilityNodeInfo(v, accessibilityNodeInfo);
                compat.setExtraInfo(null);
                break;
        }
    }
}
