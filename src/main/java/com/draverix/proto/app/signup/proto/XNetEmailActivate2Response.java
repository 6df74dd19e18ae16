/*
 * Holds the reply to an email-activation step as an immutable Wire protobuf message, with a
 * required int32 ret under tag 1 and an optional int32 resend_seconds under tag 2. Callers fill
 * the nested Builder through chainable setters. build() checks that ret is set and then hands the
 * builder to the private constructor. equals compares both fields null-aware, and hashCode
 * computes once and stores the result in the inherited cache.
 */
package com.draverix.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class XNetEmailActivate2Response extends Message {
  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;
  /**
   * Neither constructor applies these defaults, so a field left unset stays null in the message.
   */
  public static final Integer DEFAULT_RESEND_SECONDS = 0;

  @ProtoField(tag = 1, type = INT32, label = REQUIRED)
  public final Integer ret;

  @ProtoField(tag = 2, type = INT32)
  public final Integer resend_seconds;

  private XNetEmailActivate2Response(Builder builder) {
    this(builder.ret, builder.resend_seconds);
    setBuilder(builder);
  }

  public XNetEmailActivate2Response(Integer ret, Integer resend_seconds) {
    this.ret = ret;
    this.resend_seconds = resend_seconds;
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof XNetEmailActivate2Response)) return false;
    XNetEmailActivate2Response o = (XNetEmailActivate2Response) other;
    return equals(ret, o.ret)
        && equals(resend_seconds, o.resend_seconds);
  }

  @Override public int hashCode() {
    // A cached 0 means the hash has not been computed yet. For ret 1 and resend_seconds 30 the
    // hash is 1*37+30 = 67. For ret 0 and resend_seconds 0 it is 0*37+0 = 0, which looks uncached,
    // so it is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      result = result * 37 + (resend_seconds != null ? resend_seconds.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<XNetEmailActivate2Response> {

    public Integer ret;
    public Integer resend_seconds;

    public Builder() {
    }

    public Builder(XNetEmailActivate2Response message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
      this.resend_seconds = message.resend_seconds;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    public Builder resend_seconds(Integer resend_seconds) {
      this.resend_seconds = resend_seconds;
      return this;
    }

    @Override public XNetEmailActivate2Response build() {
      // Throws if ret is null, so a builder with only resend_seconds cannot be built; the public
      // constructor skips this check.
      checkRequiredFields();
      return new XNetEmailActivate2Response(this);
    }
  }
}
