/*
 * Captures the generic type HashMap<String, String> so Gson can deserialize into it.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class StringMapTypeToken extends TypeToken<HashMap<String, String>> {
}
