/*
 * Unchecked exception type that adds no state beyond RuntimeException.
 */
package app.core;

public final class InternalRuntimeException extends RuntimeException
{
  private static final long serialVersionUID = 1L;
}
