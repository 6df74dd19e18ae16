/*
 * Single-method callback through which completion is signalled by onDone.
 */
package app.core;

public interface DoneListener {
    void onDone();
}
