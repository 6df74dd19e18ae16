/*
 * Interface for showing something over a given Activity, with the outcome reported through a
 * ShowListener.
 */
package app.core;

import android.app.Activity;

public interface Presenter {
    void show(Activity activity, ShowListener listener);
}
