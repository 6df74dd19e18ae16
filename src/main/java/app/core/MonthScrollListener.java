/*
 * Keeps a date picker's month button in step with a scrolling month list. On each scroll it gets a
 * month offset from the layout manager, using one call when dx is negative and another otherwise.
 * It adds that offset to a base calendar from the date selector, stores the result as the
 * controller's current month and shows the month name on the button. When scrolling stops, the
 * button text is announced for accessibility.
 */
package app.core;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.Calendar;

public final class MonthScrollListener extends OnScrollListenerBase {

    public final DatePickerController host;
    public final com.google.android.material.datepicker.c dateSelector;
    public final MaterialButton monthButton;

    public MonthScrollListener(DatePickerController host, com.google.android.material.datepicker.c dateSelector, MaterialButton monthButton) {
        this.host = host;
        this.dateSelector = dateSelector;
        this.monthButton = monthButton;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // 0 is RecyclerView.SCROLL_STATE_IDLE, so the month is announced once scrolling settles,
        // not on every scroll step.
        if (newState == 0) {
            recyclerView.announceForAccessibility(this.monthButton.getText());
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        DatePickerController controller = this.host;
        int monthOffset;
        if (dx < 0) {
            monthOffset = ((LinearLayoutManager) controller.recyclerView.getLayoutManager()).aP();
        } else {
            monthOffset = ((LinearLayoutManager) controller.recyclerView.getLayoutManager()).aQ();
        }

        com.google.android.material.datepicker.c selector = dateSelector;
        Calendar calA = CalendarUtils.copyCalendar(selector.a.d.d);
        // Field 2 is Calendar.MONTH. Example: a March base with offset 2 gives May; a negative
        // offset moves back.
        calA.add(2, monthOffset);
        controller.currentMonth = new CalendarMonth(calA);

        // Same month again, formatted for the button label
        Calendar calB = CalendarUtils.copyCalendar(selector.a.d.d);
        calB.add(2, monthOffset);
        CalendarMonth movedMonth = new CalendarMonth(calB);

        String title = movedMonth.getDisplayName();
        this.monthButton.setText(title);
    }
}
