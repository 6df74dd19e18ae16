/*
 * Abstract horizontal scroll view that also receives AdapterView item-selection callbacks; its
 * constructor hands the superclass a null Context.
 */
package app.core;

import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

public abstract class HorizontalSpinnerView extends HorizontalScrollView implements AdapterView.OnItemSelectedListener {
    protected HorizontalSpinnerView() {
        super(null);
    }
}
