package app.core;

import java.util.HashMap;

/**
 * The subclass keeps the generic type HashMap<String,String> available at runtime.
 */
class StringMapTypeToken extends GenericTypeToken<HashMap<String, String>> {
}
