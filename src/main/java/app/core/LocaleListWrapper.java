/*
 * Adapts an android.os.LocaleList to the LocaleListHolder interface, handing equality, hashing and
 * the text form to the wrapped list.
 */
package app.core;

import android.os.LocaleList;

public final class LocaleListWrapper implements LocaleListHolder {
    public final LocaleList localeList;

    public LocaleListWrapper(Object localeList) {
        // An argument that is not a LocaleList fails here with ClassCastException.
        this.localeList = (LocaleList) localeList;
    }

    @Override
    public final Object unwrap() {
        return this.localeList;
    }

    @Override
    public final boolean equals(Object other) {
        // Compares against the other holder's unwrapped value, so two wrappers of equal lists are
        // equal.
        return this.localeList.equals(((LocaleListHolder) other).unwrap());
    }

    @Override
    public final int hashCode() {
        return this.localeList.hashCode();
    }

    @Override
    public final String toString() {
        return this.localeList.toString();
    }
}
