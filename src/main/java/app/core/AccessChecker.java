/*
 * Chooses one process-wide access checker at class load and never changes it. It wraps
 * AccessibleObject.canAccess when the Java major version is 9 or more and that method is found;
 * otherwise it uses the default checker.
 */
package app.core;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;

public abstract class AccessChecker {
    public static final AccessChecker impl;

    static {
        AccessChecker checker = null;
        // AccessibleObject.canAccess is only looked up on Java 9 and later
        if (JavaVersion.major >= 9) {
            try {
                Method method = AccessibleObject.class.getDeclaredMethod("canAccess", Object.class);
                checker = new MethodAccessChecker(method);
            } catch (NoSuchMethodException unused) {
            }
        }
        impl = checker == null ? new DefaultAccessChecker() : checker;
    }

    public abstract boolean canAccess(Object instance, AccessibleObject member);
}
