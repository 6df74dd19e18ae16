/*
 * Wire message for a common response header: a required int ret and an optional error string. The
 * Builder gathers both, build() insists on ret, and the private constructor adopts the builder's
 * unknown fields. equals and the cached hashCode compare both fields.
 */
package com.draverix.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class MobResponseBase extends Message {

  public static final Integer DEFAULT_RET = 0;
  private static final long serialVersionUID = 0L;
  public static final String DEFAULT_ERRSTR = "";

  @ProtoField(tag = 1, type = INT32, label = REQUIRED)
  public final Integer ret;

  @ProtoField(tag = 2, type = STRING)
  public final String errstr;

  public MobResponseBase(Integer ret, String errstr) {
    this.ret = ret;
    this.errstr = errstr;
  }

  private MobResponseBase(Builder builder) {
    this(builder.ret, builder.errstr);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MobResponseBase)) return false;
    MobResponseBase o = (MobResponseBase) other;
    // A null errstr and an empty errstr are not equal, so two responses with the same ret but
    // those two error strings compare unequal.
    return equals(ret, o.ret)
        && equals(errstr, o.errstr);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      // Example: ret 1 with errstr null gives 1, then 37. Ret 0 with errstr null gives 0, which is
      // never cached.
      result = result * 37 + (errstr != null ? errstr.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<MobResponseBase> {

    public Integer ret;
    public String errstr;

    public Builder() {
    }

    public Builder(MobResponseBase message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
      this.errstr = message.errstr;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    public Builder errstr(String errstr) {
      this.errstr = errstr;
      return this;
    }

    @Override
    public MobResponseBase build() {
      // Only ret is checked; errstr may stay null.
      checkRequiredFields();
      return new MobResponseBase(this);
    }
  }
}
