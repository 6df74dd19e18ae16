/*
 * Callback contract that supplies a coroutine context and receives untyped data objects.
 */
package app.core;

import kotlin.coroutines.CoroutineContext;

public interface ContextListener
{
  public abstract CoroutineContext getContext();

  public abstract void onData(Object paramObject);
}
