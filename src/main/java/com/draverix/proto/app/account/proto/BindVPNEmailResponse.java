/*
 * Immutable Wire protobuf message holding only the required int32 ret (tag 1) returned for an
 * email-binding request. Builder.build checks that ret is set, equals compares ret alone, and
 * hashCode caches ret's hash.
 */
package com.draverix.proto.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class BindVPNEmailResponse extends Message {
  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer ret;

  private BindVPNEmailResponse(Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  public BindVPNEmailResponse(Integer ret) {
    this.ret = ret;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof BindVPNEmailResponse)) return false;
    BindVPNEmailResponse o = (BindVPNEmailResponse) other;
    return equals(ret, o.ret);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Integer's hash is its own value, so ret 5 hashes to 5. Ret 0 hashes to the 0 marker, so
      // that hash is recomputed on each call.
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<BindVPNEmailResponse> {

    public Integer ret;

    public Builder() {
    }

    public Builder(BindVPNEmailResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public BindVPNEmailResponse build() {
      // A builder whose ret is still null is rejected here.
      checkRequiredFields();
      return new BindVPNEmailResponse(this);
    }
  }
}
