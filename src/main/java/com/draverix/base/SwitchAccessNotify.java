/*
 * Wire message telling the client to switch access servers, carrying only a repeated list of
 * server strings. It has no REQUIRED field, so build() constructs the message without a
 * required-field check. equals and the cached hashCode compare just that list.
 */
package com.draverix.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

public final class SwitchAccessNotify extends Message {

  public static final List<String> DEFAULT_ACCESSSRV = Collections.emptyList();
  private static final long serialVersionUID = 0L;

  @ProtoField(tag = 1, type = STRING, label = REPEATED)
  public final List<String> accesssrv;

  public SwitchAccessNotify(List<String> accesssrv) {
    this.accesssrv = immutableCopyOf(accesssrv);
  }

  private SwitchAccessNotify(Builder builder) {
    this(builder.accesssrv);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SwitchAccessNotify)) return false;
    SwitchAccessNotify o = (SwitchAccessNotify) other;
    return equals(accesssrv, o.accesssrv);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Example: the list ["a"] hashes to 31*1+97 = 128 under the List hashCode rule. A null list
      // gives 1, the same as an empty list.
      result = accesssrv != null ? accesssrv.hashCode() : 1;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<SwitchAccessNotify> {

    public List<String> accesssrv;

    public Builder() {
    }

    public Builder(SwitchAccessNotify message) {
      super(message);
      if (message == null) return;
      this.accesssrv = copyOf(message.accesssrv);
    }

    public Builder accesssrv(List<String> accesssrv) {
      // The list goes through checkForNulls before it is stored in the builder.
      this.accesssrv = checkForNulls(accesssrv);
      return this;
    }

    @Override
    public SwitchAccessNotify build() {
      // With no required field, any builder state, including an empty one, yields a message.
      return new SwitchAccessNotify(this);
    }
  }
}
