/*
 * Subtype of Configurable that declares no members of its own.
 */
package app.core;

public interface ConfigurableItem extends Configurable {
}
