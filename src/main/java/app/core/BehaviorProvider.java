package app.core;

/**
 * Lets a type hand out the ViewBehavior attached to it.
 */
public interface BehaviorProvider {
    ViewBehavior getBehavior();
}
