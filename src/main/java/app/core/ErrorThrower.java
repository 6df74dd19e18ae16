package app.core;

/**
 * Small string and cast helpers the app.core classes call.
 */
public final class ErrorThrower {
    private ErrorThrower() {
    }

    /** The string with the prefix in front, unless it already starts with it. */
    public static String withPrefix(String prefix, String s) {
        return s.startsWith(prefix) ? s : prefix + s;
    }

    /** Reached only for a value whose type the caller cannot handle. */
    public static void checkCast(Object value) {
        throw new ClassCastException(String.valueOf(value));
    }

    /** A cast of value that only null survives, for a type the caller does not have. */
    public static void raise(Object value) {
        if (value != null) {
            checkCast(value);
        }
    }
}
