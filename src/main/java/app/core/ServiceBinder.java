/*
 * An abstract Binder that also implements IServiceInterface, for subclasses to complete.
 */
package app.core;

import android.os.Binder;

public abstract class ServiceBinder extends Binder implements IServiceInterface {}
