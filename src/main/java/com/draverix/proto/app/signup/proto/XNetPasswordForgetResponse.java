/*
 * Holds the reply to a forgotten-password request as an immutable Wire protobuf message, with a
 * required int32 ret under tag 1 and an optional int32 resend_seconds under tag 2. The Builder
 * collects both values, and build() verifies ret before the private constructor copies the fields
 * and the builder's unknown fields. equals compares both Integers null-aware, and hashCode folds
 * them with a multiplier of 37 and caches the result.
 */
package com.draverix.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class XNetPasswordForgetResponse extends Message {
  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;
  /**
   * These constants are only exposed; a reply built without resend_seconds keeps null there.
   */
  public static final Integer DEFAULT_RESEND_SECONDS = 0;

  @ProtoField(tag = 1, type = INT32, label = REQUIRED)
  public final Integer ret;

  @ProtoField(tag = 2, type = INT32)
  public final Integer resend_seconds;

  private XNetPasswordForgetResponse(Builder builder) {
    this(builder.ret, builder.resend_seconds);
    setBuilder(builder);
  }

  public XNetPasswordForgetResponse(Integer ret, Integer resend_seconds) {
    this.ret = ret;
    this.resend_seconds = resend_seconds;
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof XNetPasswordForgetResponse)) return false;
    XNetPasswordForgetResponse o = (XNetPasswordForgetResponse) other;
    return equals(ret, o.ret)
        && equals(resend_seconds, o.resend_seconds);
  }

  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      // Example: ret 0 and resend_seconds 60 give 0*37+60 = 60, while ret 1 and resend_seconds 0
      // give 37.
      result = result * 37 + (resend_seconds != null ? resend_seconds.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<XNetPasswordForgetResponse> {

    public Integer ret;
    public Integer resend_seconds;

    public Builder() {
    }

    public Builder(XNetPasswordForgetResponse message) {
      super(message);
      // A null source returns an empty builder after the base constructor has run.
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

    @Override public XNetPasswordForgetResponse build() {
      // Throws if ret is null; a missing resend_seconds is allowed because that field is not
      // REQUIRED.
      checkRequiredFields();
      return new XNetPasswordForgetResponse(this);
    }
  }
}
