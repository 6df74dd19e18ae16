package app.core;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Lets a type hand out the Behavior attached to it.
 */
public interface BehaviorProvider {
    CoordinatorLayout.Behavior getBehavior();
}
