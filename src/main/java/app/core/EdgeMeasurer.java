/*
 * Measures a child view's start and end edges and a total space along one axis: orientation 0 uses
 * the horizontal edges, and any other value uses the vertical ones. Each edge widens the view's
 * own bounds outward by an amount from a static call on e for that view, plus the matching margin
 * from the view's RecyclerLayoutParams. layoutManager is held as Object and is cast to e only in
 * getTotalSpace.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.e;

public final class EdgeMeasurer implements ChildBoundsCallback {
    public final Object layoutManager;
    public final int orientation;

    public EdgeMeasurer(Object layoutManager, int orientation) {
        this.orientation = orientation;
        this.layoutManager = layoutManager;
    }

    @Override  
    public final int getEnd(View view) {
        int orientation = this.orientation;
        Object layoutManager = this.layoutManager;
        switch (orientation) {
            // Example for orientation 0: right 300, an e.J result of 4 and rightMargin 8 give an
            // end of 312.
            case 0:
                // Throws ClassCastException if the child's layout params are not
                // RecyclerLayoutParams.
                RecyclerLayoutParams horizontalParams = (RecyclerLayoutParams) view.getLayoutParams();
                return view.getRight() + e.J(view) + ((ViewGroup.MarginLayoutParams)horizontalParams).rightMargin;
            // Every orientation other than 0 takes this vertical branch, not only 1.
            default:
                RecyclerLayoutParams verticalParams = (RecyclerLayoutParams) view.getLayoutParams();
                return view.getBottom() + e.u(view) + ((ViewGroup.MarginLayoutParams)verticalParams).bottomMargin;
        }
    }

    @Override  
    public final int getStart(View view) {
        int orientation = this.orientation;
        Object layoutManager = this.layoutManager;
        switch (orientation) {
            case 0:
                RecyclerLayoutParams horizontalParams = (RecyclerLayoutParams) view.getLayoutParams();
                // Start mirrors end by subtracting both amounts: left 20, an e.C result of 4 and
                // leftMargin 8 give 8.
                return (view.getLeft() - e.C(view)) - ((ViewGroup.MarginLayoutParams)horizontalParams).leftMargin;
            default:
                RecyclerLayoutParams verticalParams = (RecyclerLayoutParams) view.getLayoutParams();
                return (view.getTop() - e.L(view)) - ((ViewGroup.MarginLayoutParams)verticalParams).topMargin;
        }
    }

    @Override  
    public final int getTotalSpace() {
        int orientation = this.orientation;
        Object layoutManager = this.layoutManager;
        switch (orientation) {
            case 0:
                // The cast throws ClassCastException if the stored layout manager is not an e.
                e horizontalManager = (e)layoutManager;
                return horizontalManager.n - horizontalManager.F();
            default:
                e verticalManager = (e)layoutManager;
                // The vertical case subtracts D() from o_3, just as the horizontal case subtracts
                // F() from n.
                return verticalManager.o_3 - verticalManager.D();
        }
    }
}
