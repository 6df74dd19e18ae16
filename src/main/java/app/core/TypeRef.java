/*
 * Runtime-retained annotation carrying one Class, so reflection can read it while the program
 * runs.
 */
package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TypeRef {
    Class value();
}
