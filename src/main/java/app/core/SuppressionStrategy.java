/*
 * Attaches th2 as a suppressed exception of th. It uses Throwable.addSuppressed when the API level
 * is unknown or at least 19, and the parent strategy otherwise. Both arguments are checked for
 * null first.
 */
package app.core;

public class SuppressionStrategy extends SuppressStrategy {
    @Override
    public final void addSuppressed(Throwable th, Throwable th2) {
        Preconditions.checkNotNull(th, "cause");
        Preconditions.checkNotNull(th2, "exception");
        boolean z = false;
        Integer num = ApiLevel.level;
        if (num == null || num.intValue() >= 19) {
            z = true;
        }
        if (z) {
            th.addSuppressed(th2);
        } else {
            super.addSuppressed(th, th2);
        }
    }
}
