/*
 * Adapts Boolean values to JSON: reading parses the next string token with Boolean.valueOf and
 * turns a null token into null, while writing emits the value as text, or the string "null" when
 * it is null.
 */
package app.core;

import java.io.IOException;

public final class BooleanTypeAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader in) {
        Boolean result;
        // 9 is the reader's code for a null token
        if (in.peek() == 9) {
            in.nextNull();
            result = null;
        } else {
            result = Boolean.valueOf(in.nextString());
        }
        return result;
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        Boolean v = (Boolean) value;
        String result = (v == null ? "null" : v.toString());
        out.value(result);
    }
}
