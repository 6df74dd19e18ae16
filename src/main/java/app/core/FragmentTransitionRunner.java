/*
 * Runnable that defers one call: run passes the c fields of its two stored objects, in constructor
 * order, and the inverse flag to TransitionCallbacks.notifyStartEnd.
 */
package app.core;

public final class FragmentTransitionRunner implements Runnable {
    public final androidx.fragment.app.u first;
    public final androidx.fragment.app.u second;
    public final boolean inverse;

    public FragmentTransitionRunner(androidx.fragment.app.u first, androidx.fragment.app.u second, boolean inverse, ElementMap elements) {
        this.first = first;
        this.second = second;
        this.inverse = inverse;
    }

    @Override
    public final void run() {
        TransitionCallbacks.notifyStartEnd(this.first.c, this.second.c, this.inverse);
    }
}
