/*
 * Immutable Wire protobuf message for the status reply. It holds a required int32 ret (tag 1) and
 * an optional nested UserXNetStatusPB (tag 2), the same payload type that
 * LoginedUserModel.getUserByPb and resetUserByPb read. Builder.build checks only ret, equals
 * compares both fields, and hashCode folds them and caches the result.
 */
package com.draverix.proto.app.account.proto;

import com.draverix.proto.app.userdata.proto.UserXNetStatusPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetUserXNetStatusResponse extends Message {
  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer ret;

  @ProtoField(tag = 2)
  public final UserXNetStatusPB user;

  private GetUserXNetStatusResponse(Builder builder) {
    this(builder.ret, builder.user);
    setBuilder(builder);
  }

  /**
   * Arguments are stored as given; a null user is a valid value here, not an error.
   */
  public GetUserXNetStatusResponse(Integer ret, UserXNetStatusPB user) {
    this.ret = ret;
    this.user = user;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetUserXNetStatusResponse)) return false;
    GetUserXNetStatusResponse o = (GetUserXNetStatusResponse) other;
    return equals(ret, o.ret)
        && equals(user, o.user);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // For ret 3 and no user, the hash is 3*37+0 = 111.
      result = ret != null ? ret.hashCode() : 0;
      result = result * 37 + (user != null ? user.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetUserXNetStatusResponse> {

    public Integer ret;
    public UserXNetStatusPB user;

    public Builder() {
    }

    /**
     * A null message yields an empty builder; otherwise ret and the same user object are copied.
     */
    public Builder(GetUserXNetStatusResponse message) {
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
    public GetUserXNetStatusResponse build() {
      // Only ret is required, so a reply can be built without a user.
      checkRequiredFields();
      return new GetUserXNetStatusResponse(this);
    }
  }
}
