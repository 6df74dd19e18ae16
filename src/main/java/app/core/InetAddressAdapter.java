/*
 * Converts InetAddress values to and from JSON strings, with JSON null and Java null mapped to
 * each other in both directions.
 */
package app.core;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class InetAddressAdapter extends TypeAdapter {
    @Override // app.core.TypeAdapter
    public final Object read(JsonReader jsonReader) throws UnknownHostException {
        // When peek reports kind 9, nextNull consumes the token and null is returned. Any other
        // token is read as a string and resolved by InetAddress.getByName, which can throw
        // UnknownHostException.
        if (jsonReader.peek() == 9) {
            jsonReader.nextNull();
            return null;
        }
        return InetAddress.getByName(jsonReader.nextString());
    }

    @Override // app.core.TypeAdapter
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        String str;
        InetAddress inetAddress = (InetAddress) obj;
        if (inetAddress == null) {
            str = null;
        } else {
            // The textual host address is written rather than the host name, so reading it back
            // with getByName parses a literal and needs no name lookup.
            str = inetAddress.getHostAddress();
        }
        jsonWriter.value(str);
    }
}
