package app.core;

/**
 * Pairs a data callback with the context it should run in.
 */
public interface ContextListener
{
  public abstract ExecutionContext getContext();

  public abstract void onData(Object paramObject);
}
