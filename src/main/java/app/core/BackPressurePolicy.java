/*
 * Lists three back-press policies: ALLOW, PREVENT_WHEN_EMPTY and PREVENT.
 */
package app.core;

public enum BackPressurePolicy {
    ALLOW,
    PREVENT_WHEN_EMPTY,
    PREVENT
}
