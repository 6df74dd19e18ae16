/*
 * Wire message asking the client to ping servers: a repeated list of server strings and a required
 * int ping type. The public constructor stores the list through immutableCopyOf. The Builder runs
 * each list it is given through checkForNulls, and build() requires pingtype before the private
 * constructor adopts the builder's unknown fields. equals and the cached hashCode cover both
 * fields.
 */
package com.draverix.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class PingServerNotify extends Message {

  public static final List<String> DEFAULT_SERVER = Collections.emptyList();
  public static final Integer DEFAULT_PINGTYPE = 0;
  private static final long serialVersionUID = 0L;

  @ProtoField(tag = 1, type = STRING, label = REPEATED)
  public final List<String> server;

  @ProtoField(tag = 2, type = INT32, label = REQUIRED)
  public final Integer pingtype;

  public PingServerNotify(List<String> server, Integer pingtype) {
    this.server = immutableCopyOf(server);
    this.pingtype = pingtype;
  }

  private PingServerNotify(Builder builder) {
    this(builder.server, builder.pingtype);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PingServerNotify)) return false;
    PingServerNotify o = (PingServerNotify) other;
    return equals(server, o.server)
        && equals(pingtype, o.pingtype);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null list contributes 1, the same as an empty list's hashCode, so null and empty hash
      // alike. Example: an empty list with pingtype 2 gives 1*37+2 = 39.
      result = server != null ? server.hashCode() : 1;
      result = result * 37 + (pingtype != null ? pingtype.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PingServerNotify> {

    public List<String> server;
    public Integer pingtype;

    public Builder() {
    }

    public Builder(PingServerNotify message) {
      super(message);
      if (message == null) return;
      this.server = copyOf(message.server);
      this.pingtype = message.pingtype;
    }

    public Builder server(List<String> server) {
      // Each list passed in goes through checkForNulls before it is stored, while the pingtype
      // setter stores its argument unchecked.
      this.server = checkForNulls(server);
      return this;
    }

    public Builder pingtype(Integer pingtype) {
      this.pingtype = pingtype;
      return this;
    }

    @Override
    public PingServerNotify build() {
      // Only pingtype is required; an unset server list is allowed.
      checkRequiredFields();
      return new PingServerNotify(this);
    }
  }
}
