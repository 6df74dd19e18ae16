/*
 * Binds one JSON key to a Java field with an optional getter. It writes the property by reading
 * the value reflectively and handing it to its TypeAdapter. propertyName is the key that gets
 * written, while serializedName holds the field's Java name.
 */
package app.core;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PropertyBinding {
    public final String serializedName;
    public final String propertyName;
    public final boolean required;
    public final boolean nullable;
    public final boolean flattened;
    public final Field field;
    public final Method getter;
    public final TypeAdapter adapter;
    public final TypeAdapter setterAdapter;

    public PropertyBinding(String str, Field field, boolean z, Method method, TypeAdapter typeAdapter, TypeAdapter typeAdapter2, boolean z2, boolean z3) {
        this.required = z;
        this.getter = method;
        this.adapter = typeAdapter;
        this.setterAdapter = typeAdapter2;
        this.nullable = z2;
        this.flattened = z3;
        this.propertyName = str;
        this.field = field;
        this.serializedName = field.getName();
    }

    /**
     * When required is set, access is checked first, on the getter if there is one and otherwise
     * on the field. A getter that throws is wrapped in JsonException, which carries the accessor's
     * description and the original cause.
     */
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException, IllegalAccessException {
        Field field = this.field;
        Method method = this.getter;
        if (this.required) {
            if (method == null) {
                AccessHelper.checkAccessible(obj, field);
            } else {
                AccessHelper.checkAccessible(obj, method);
            }
        }
        Object invoke;
        if (method != null) {
            try {
                invoke = method.invoke(obj);
            } catch (InvocationTargetException e) {
                String str = ReflectionNames.describe(method, false);
                throw new JsonException(ErrorThrower.concat("Accessor ", str, " threw exception"), e.getCause());
            }
        } else {
            // Without a getter the field is read directly; field.get throws IllegalAccessException
            // if it isn't accessible.
            invoke = field.get(obj);
        }
        // A value that is the object itself writes neither name nor value, which avoids writing
        // the object inside itself without end.
        if (invoke == obj) {
            return;
        }
        jsonWriter.name(this.propertyName);
        this.adapter.write(jsonWriter, invoke);
    }
}
