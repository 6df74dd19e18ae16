/*
 * Returns the outcome of a login call as an immutable Wire protobuf message, with a required int32
 * ret under tag 1 and an optional UserXNetStatusPB message under tag 2. Responses are assembled
 * either through the Builder, whose build() enforces ret, or through the public constructor, which
 * does not. equals and hashCode combine ret with the nested user's own equality and hash.
 */
package com.draverix.proto.app.signup.proto;

import com.draverix.proto.app.userdata.proto.UserXNetStatusPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class XNetLoginByUidResponse extends Message {
  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  @ProtoField(tag = 1, type = INT32, label = REQUIRED)
  public final Integer ret;

  @ProtoField(tag = 2)
  public final UserXNetStatusPB user;

  private XNetLoginByUidResponse(Builder builder) {
    this(builder.ret, builder.user);
    setBuilder(builder);
  }

  public XNetLoginByUidResponse(Integer ret, UserXNetStatusPB user) {
    this.ret = ret;
    this.user = user;
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof XNetLoginByUidResponse)) return false;
    XNetLoginByUidResponse o = (XNetLoginByUidResponse) other;
    return equals(ret, o.ret)
        && equals(user, o.user);
  }

  @Override public int hashCode() {
    // The cache starts at 0. A computed 0, such as ret 0 with a null user, is not remembered, so
    // the work repeats.
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      result = result * 37 + (user != null ? user.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<XNetLoginByUidResponse> {

    public Integer ret;
    public UserXNetStatusPB user;

    public Builder() {
    }

    public Builder(XNetLoginByUidResponse message) {
      super(message);
      // A null source leaves both builder fields null.
      if (message == null) return;
      this.ret = message.ret;
      this.user = message.user;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    public Builder user(UserXNetStatusPB user) {
      // Passing null clears the user, so the built message carries nothing under tag 2.
      this.user = user;
      return this;
    }

    @Override public XNetLoginByUidResponse build() {
      // Throws if ret is still null.
      checkRequiredFields();
      return new XNetLoginByUidResponse(this);
    }
  }
}
