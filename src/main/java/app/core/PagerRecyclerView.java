/*
 * A RecyclerView placed inside a ViewPager2 that leaves touch handling and accessibility details
 * to its owning pager. Touch and intercept calls reach RecyclerView only while the pager's u flag
 * is true, and accessibility events take their index range from the pager.
 */
package app.core;

import android.content.Context;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public final class PagerRecyclerView extends RecyclerView {
    public final ViewPager2 pager;

    public PagerRecyclerView(ViewPager2 pager, Context context) {
        super(context, null);
        this.pager = pager;
    }

    @Override
    public final void onInitializeAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(accessibilityEvent);
        ViewPager2 pager = this.pager;
        // Both the from and to index use pager.g, so the event names a single position before it
        // is passed to pager.w.n.
        accessibilityEvent.setFromIndex(pager.g);
        accessibilityEvent.setToIndex(pager.g);
        pager.w.n(accessibilityEvent);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // When pager.u is false the && short-circuits: RecyclerView never sees the event and false
        // is returned, so the event is not consumed here.
        return this.pager.u && super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return this.pager.u && super.onTouchEvent(motionEvent);
    }

    @Override
    public final CharSequence getAccessibilityClassName() {
        // getClass() here only throws NullPointerException when w is null; the class name itself
        // comes from RecyclerView.
        this.pager.w.getClass();
        return super.getAccessibilityClassName();
    }
}
