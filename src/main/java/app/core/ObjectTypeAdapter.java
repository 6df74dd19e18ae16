/*
 * Reads arbitrary JSON into plain Java values: ArrayList for arrays, OrderedTreeMap for objects,
 * and strings, numbers, booleans or null for scalars. Reading is iterative, with an ArrayDeque
 * holding the enclosing containers, so deep nesting does not grow the call stack. Writing
 * delegates to whatever adapter the mapper returns for the value's runtime class. Numbers are read
 * through the injected NumberStrategy, and NUMBER_FACTORY is an AdapterFactory built once with the
 * DOUBLE policy.
 */
package app.core;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ObjectTypeAdapter extends TypeAdapter2 {
    public static final AdapterFactory NUMBER_FACTORY;
    public final NumberStrategy factory;
    public final JsonMapper gson;

    static {
        DoubleNumberPolicy doublePolicy = NumberPolicy.DOUBLE;
        NUMBER_FACTORY = new AdapterFactory(doublePolicy, 2);
    }

    public ObjectTypeAdapter(JsonMapper gson, NumberStrategy numberStrategy) {
        this.gson = gson;
        this.factory = numberStrategy;
    }

    /**
     * Opens a container for the peeked token and returns it empty: token 1 begins an array and
     * token 3 begins an object. Any other token returns null without consuming input, which leaves
     * it for readScalar.
     */
    public static Serializable createContainer(JsonReader jsonReader, int i) {
        if (i == 0) {
            throw null;
        }
        int i2 = i - 1;
        if (i2 != 0) {
            if (i2 != 2) {
                return null;
            }
            jsonReader.beginObject();
            return new OrderedTreeMap(true);
        }
        jsonReader.beginArray();
        return new ArrayList();
    }

    @Override // app.core.TypeAdapter2
    public final Object read(JsonReader jsonReader) {
        Serializable serializable;
        int i;
        int w = jsonReader.peek();
        Serializable createContainer = createContainer(jsonReader, w);
        if (createContainer == null) {
            // A top-level scalar is returned directly, without using the stack.
            return readScalar(jsonReader, w);
        }
        // Holds the parents of the container being filled, while the current container itself
        // stays in createContainer.
        ArrayDeque arrayDeque = new ArrayDeque();
        while (true) {
            if (jsonReader.hasNext()) {
                if (createContainer instanceof Map) {
                    // Inside an object the member name is read before its value, and inside an
                    // array the key stays null.
                    serializable = jsonReader.nextName();
                } else {
                    serializable = null;
                }
                int w2 = jsonReader.peek();
                Serializable createContainer2 = createContainer(jsonReader, w2);
                if (createContainer2 != null) {
                    // i records whether the value just read is a new container that must be filled
                    // next.
                    i = 1;
                } else {
                    i = 0;
                }
                if (createContainer2 == null) {
                    createContainer2 = readScalar(jsonReader, w2);
                }
                // The child is attached to its parent before it is filled, so it is already in
                // place once its contents are read.
                if (createContainer instanceof List) {
                    ((List) createContainer).add(createContainer2);
                } else {
                    ((Map) createContainer).put(serializable, createContainer2);
                }
                if (i != 0) {
                    // Descends by pushing the parent and making the child current. For
                    // [1,{"a":2}], the list gets 1, then an empty map is added, the list is
                    // pushed, and "a":2 goes into the map.
                    arrayDeque.addLast(createContainer);
                    createContainer = createContainer2;
                }
            } else {
                // With no members left, the current container is closed and the parent is popped.
                // An empty stack means the outermost container is complete and is returned.
                if (createContainer instanceof List) {
                    jsonReader.endArray();
                } else {
                    jsonReader.endObject();
                }
                if (arrayDeque.isEmpty()) {
                    return createContainer;
                }
                createContainer = (Serializable) arrayDeque.removeLast();
            }
        }
    }

    @Override // app.core.TypeAdapter2
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        if (obj == null) {
            jsonWriter.nullValue();
            return;
        }
        // The adapter is looked up by the value's runtime class, not its declared type.
        TypeAdapter2 adapter = this.gson.getAdapter(new TypeKey<>(obj.getClass()));
        // If the lookup returns an ObjectTypeAdapter again, the value is written as an empty
        // object {} instead of recursing into this method.
        if (adapter instanceof ObjectTypeAdapter) {
            jsonWriter.beginObject();
            jsonWriter.endObject();
            return;
        }
        adapter.write(jsonWriter, obj);
    }

    /**
     * Consumes one scalar token. Token 6 gives a string, 7 a number from NumberStrategy, 8 a
     * boolean, and 9 consumes a null and returns null. Any other token throws
     * IllegalStateException naming that token.
     */
    public final Serializable readScalar(JsonReader jsonReader, int i) {
        if (i == 0) {
            throw null;
        }
        int i2 = i - 1;
        if (i2 == 5) {
            return jsonReader.nextString();
        }
        if (i2 == 6) {
            return factory.readNumber(jsonReader);
        }
        if (i2 == 7) {
            return jsonReader.nextBoolean();
        }
        if (i2 == 8) {
            jsonReader.nextNull();
            return null;
        }
        throw new IllegalStateException("Unexpected token: ".concat(ErrorThrower.tokenName(i)));
    }
}
