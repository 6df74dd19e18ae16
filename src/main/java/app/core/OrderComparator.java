/*
 * Compares objects in one of three ways chosen by kind: ranked entries by rank, int arrays by
 * their first element, and Material buttons by checked state, then pressed state, then position in
 * the toggle group held in target. target is read only in the button case.
 */
package app.core;

import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

public final class OrderComparator implements Comparator {
    public final int kind;
    public final Object target;

    public OrderComparator(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.Comparator
    public final int compare(Object o1, Object o2) {
        // Kinds 0 and 1 return the raw difference, so a rank of 3 against 5 gives -2 and sorts the
        // first entry ahead.
        switch (this.kind) {
            case 0:
                RankedEntry first = (RankedEntry) o1;
                RankedEntry second = (RankedEntry) o2;
                return first.rank - second.rank;
            case 1:
                int[] left = (int[]) o1;
                int[] right = (int[]) o2;
                return left[0] - right[0];
            default:
                MaterialButton materialButton = (MaterialButton) o1;
                MaterialButton otherButton = (MaterialButton) o2;
                // Boolean ordering puts false before true, so unchecked buttons sort ahead of
                // checked ones; ties fall to pressed state and then to child index.
                int compareTo = Boolean.valueOf(materialButton.isChecked()).compareTo(Boolean.valueOf(otherButton.isChecked()));
                if (compareTo == 0) {
                    compareTo = Boolean.valueOf(materialButton.isPressed()).compareTo(Boolean.valueOf(otherButton.isPressed()));
                    if (compareTo == 0) {
                        ViewGroup toggleGroup = (MaterialButtonToggleGroup) this.target;
                        return Integer.valueOf(toggleGroup.indexOfChild(materialButton)).compareTo(Integer.valueOf(toggleGroup.indexOfChild(otherButton)));
                    }
                    return compareTo;
                }
                return compareTo;
        }
    }
}
