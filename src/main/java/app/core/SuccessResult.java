/*
 * Logger subtype whose only behavior is a toString that returns "SUCCESS". Its protected
 * constructor passes a null ConstructorMarker.
 */
package app.core;

public final class SuccessResult extends Logger {
    @Override
    public final String toString() {
        return "SUCCESS";
    }

    protected SuccessResult() {
        super((ConstructorMarker)null);
    }
}
