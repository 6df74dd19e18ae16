/*
 * Creates one SharedComponent during class initialization and exposes it as a public constant.
 */
package app.core;

/**
 * 持有一个共享实例。
 */
public abstract class SharedInstances {

    public static final SharedComponent shared = new SharedComponent();
}
