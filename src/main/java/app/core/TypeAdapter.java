package app.core;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

/**
 * Converts Java objects to and from JSON.
 */
public abstract class TypeAdapter {
  /**
   * Writes one JSON value (an array, object, string, number, boolean or null) for {@code value}.
   *
   * @param out the stream to write to
   * @param value the Java object to write. May be null.
   */
  public abstract void write(JsonWriter out, Object value) throws IOException;

  /**
   * Reads one JSON value (an array, object, string, number, boolean or null) and converts it to a
   * Java object. Returns the converted object.
   *
   * @param in the stream to read from
   * @return the converted Java object. May be {@code null}.
   */
  public abstract Object read(JsonReader in) throws MalformedURLException, UnknownHostException;

  /**
   * This wrapper method is used to make a type adapter null tolerant. An adapter that already
   * is null safe is returned as it is.
   *
   * @return the null safe type adapter.
   */
  public final TypeAdapter nullSafe() {
    TypeAdapter adapter = this;
    // XOR with true negates the check, so an adapter is wrapped only if it is not already a
    // NullSafeAdapter.
    if (this instanceof NullSafeAdapter ^ true) {
      adapter = new NullSafeAdapter(this);
    }

    // Calling nullSafe on an already wrapped adapter returns that same object, so wrappers never
    // stack.
    return adapter;
  }
}
