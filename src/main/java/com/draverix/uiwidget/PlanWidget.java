/*
 * Stacks each given view in its own horizontal row inside a vertical layout, replacing any rows
 * built before.
 */
package com.draverix.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class PlanWidget extends LinearLayout {

    public PlanWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Existing children are cleared on every call, so an empty list leaves the widget with no rows
     * at all.
     */
    public void setItemData(List<View> itemViews) {
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();

        if (itemViews.isEmpty()) {
            return;
        }

        // Zero width with weight 1 makes the single item in each row stretch across the row's full
        // width; this one params object is reused for every item.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LayoutParams
                .WRAP_CONTENT);
        itemParams.weight = 1;

        for (int line = 0; line < itemViews.size(); line++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            addView(row, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            row.addView(itemViews.get(line), itemParams);
        }
    }
}
