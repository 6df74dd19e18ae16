/*
 * Returns the outcome of an email-activation call as an immutable Wire protobuf message, with a
 * required int32 ret under tag 1 and an optional nested UserXNetStatusPB message under tag 2. The
 * Builder gathers both values, build() rejects a missing ret, and the private constructor takes
 * the built values. equals and hashCode include the nested user, so they depend on that type's own
 * equality and hash.
 */
package com.draverix.proto.app.signup.proto;

import com.draverix.proto.app.userdata.proto.UserXNetStatusPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class XNetEmailActivateResponse extends Message {
  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  @ProtoField(tag = 1, type = INT32, label = REQUIRED)
  public final Integer ret;

  /**
   * No datatype is given, so Wire's default message type applies and the field is encoded as the
   * declared UserXNetStatusPB.
   */
  @ProtoField(tag = 2)
  public final UserXNetStatusPB user;

  private XNetEmailActivateResponse(Builder builder) {
    this(builder.ret, builder.user);
    setBuilder(builder);
  }

  public XNetEmailActivateResponse(Integer ret, UserXNetStatusPB user) {
    this.ret = ret;
    this.user = user;
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof XNetEmailActivateResponse)) return false;
    XNetEmailActivateResponse o = (XNetEmailActivateResponse) other;
    return equals(ret, o.ret)
        && equals(user, o.user);
  }

  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      // Example: ret 2 with a null user gives 2*37+0 = 74.
      result = result * 37 + (user != null ? user.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<XNetEmailActivateResponse> {

    public Integer ret;
    public UserXNetStatusPB user;

    public Builder() {
    }

    public Builder(XNetEmailActivateResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
      // Copies the reference, so the builder and the source message share the same user object.
      this.user = message.user;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    public Builder user(UserXNetStatusPB user) {
      this.user = user;
      return this;
    }

    @Override public XNetEmailActivateResponse build() {
      checkRequiredFields();
      return new XNetEmailActivateResponse(this);
    }
  }
}
