package app.core;

import android.widget.TextView;

import java.util.HashMap;

/**
 * One holder class serves many roles; kind selects which one. The meaning of first and extra
 * depends on which constructor built the instance; kind 17 is TrafficRouter's route result
 * (first = the Flavor, extra = the rewritten packet or null).
 */
public final class MultiTypeHolder {
    public int kind;
    public Object first;
    public Object extra;

    public MultiTypeHolder() {
        // The default instance is built through the (int, Object, Object) constructor, so first is
        // Flavor.VPN and extra is null.
        this(17, Flavor.VPN, null);
    }

    public MultiTypeHolder(int i) {
        this.kind = i;
        // Only kind 12 gets a map up front; other kinds leave extra null until something assigns
        // it.
        if (i != 12) {
            return;
        }
        this.extra = new HashMap();
    }

    /**
     * The argument order differs from the (int, Object, Object) constructor: here obj goes to
     * extra and obj2 goes to first.
     */
    public MultiTypeHolder(Object obj, Object obj2, int i) {
        this.kind = i;
        this.extra = obj;
        this.first = obj2;
    }

    public MultiTypeHolder(int i, Object obj, Object obj2) {
        this.first = obj;
        this.kind = i;
        this.extra = obj2;
    }

    public MultiTypeHolder(TextView textView) {
        this.kind = 1;
        // getClass() on the argument throws at once if textView is null.
        textView.getClass();
        this.first = textView;
    }

    public MultiTypeHolder(String str, int i) {
        // Only 15 is kept as the kind; any other value becomes kind 5.
        this(i == 15 ? i : 5, str, null);
    }

    /**
     * The argument is ignored; only the kind is set.
     */
    public MultiTypeHolder(Object obj) {
        this.kind = 7;
    }
}
