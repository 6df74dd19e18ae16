/*
 * Immutable Wire protobuf message for the reply to an expire-time-by-task request. It holds a
 * required int32 ret (tag 1) and an optional nested UserXNetStatusPB (tag 2), the message type
 * that LoginedUserModel turns into a user model. It is built through the public constructor or
 * through Builder.build, which checks that ret is set. equals and hashCode cover both fields, and
 * the hash is cached once computed.
 */
package com.draverix.proto.app.account.proto;

import com.draverix.proto.app.userdata.proto.UserXNetStatusPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AddExpireTimeByTaskResponse extends Message {
  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer ret;

  @ProtoField(tag = 2)
  public final UserXNetStatusPB user;

  private AddExpireTimeByTaskResponse(Builder builder) {
    this(builder.ret, builder.user);
    setBuilder(builder);
  }

  public AddExpireTimeByTaskResponse(Integer ret, UserXNetStatusPB user) {
    this.ret = ret;
    this.user = user;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AddExpireTimeByTaskResponse)) return false;
    AddExpireTimeByTaskResponse o = (AddExpireTimeByTaskResponse) other;
    return equals(ret, o.ret)
        && equals(user, o.user);
  }

  @Override
  public int hashCode() {
    // With ret 0 and no user, the hash is 0*37+0 = 0, which equals the "not yet computed" marker,
    // so such a message recomputes its hash on every call.
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      result = result * 37 + (user != null ? user.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AddExpireTimeByTaskResponse> {

    public Integer ret;
    public UserXNetStatusPB user;

    public Builder() {
    }

    /**
     * A null message yields an empty builder; otherwise ret and the same user object are carried
     * over.
     */
    public Builder(AddExpireTimeByTaskResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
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

    @Override
    public AddExpireTimeByTaskResponse build() {
      // Only ret is required; the user may stay null and build still succeeds.
      checkRequiredFields();
      return new AddExpireTimeByTaskResponse(this);
    }
  }
}
