/*
 * Wire message carrying an optional language code string, used as the nested base info of
 * MobUserRequestBase. It has no REQUIRED field, so build() skips the required-field check and any
 * builder, even an empty one, produces a message.
 */
package com.draverix.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

public final class MobRequestBaseInfo extends Message {

  public static final String DEFAULT_LANGUAGECODE = "";
  private static final long serialVersionUID = 0L;

  @ProtoField(tag = 1, type = STRING)
  public final String languagecode;

  public MobRequestBaseInfo(String languagecode) {
    this.languagecode = languagecode;
  }

  private MobRequestBaseInfo(Builder builder) {
    this(builder.languagecode);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MobRequestBaseInfo)) return false;
    MobRequestBaseInfo o = (MobRequestBaseInfo) other;
    return equals(languagecode, o.languagecode);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null or empty language code hashes to 0, so the cache never holds it and the hash is
      // recomputed on each call.
      result = languagecode != null ? languagecode.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<MobRequestBaseInfo> {

    public String languagecode;

    public Builder() {
    }

    public Builder(MobRequestBaseInfo message) {
      super(message);
      if (message == null) return;
      this.languagecode = message.languagecode;
    }

    public Builder languagecode(String languagecode) {
      this.languagecode = languagecode;
      return this;
    }

    @Override
    public MobRequestBaseInfo build() {
      // No checkRequiredFields call here, since a null languagecode is a valid state.
      return new MobRequestBaseInfo(this);
    }
  }
}
