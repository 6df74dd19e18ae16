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
}
