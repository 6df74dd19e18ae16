/*
 * Subclasses receive each QueuedEvent through their dispatch implementation.
 */
package app.core;

public abstract class EventCallback {
    public abstract void dispatch(QueuedEvent event);
}
