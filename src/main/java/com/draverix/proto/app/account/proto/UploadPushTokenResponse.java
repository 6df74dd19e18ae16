/*
 * Immutable Wire protobuf message holding the required int32 ret (tag 1) returned for a push-token
 * upload. UploadPushTokenCallback parses reply bytes into this type and treats ret 0 as success.
 * Builder.build checks that ret is set, and hashCode caches ret's hash after the first call.
 */
package com.draverix.proto.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UploadPushTokenResponse extends Message {
  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer ret;

  private UploadPushTokenResponse(Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  /**
   * Stores ret as given, so a directly constructed response can hold null, which
   * UploadPushTokenCallback would fail to unbox.
   */
  public UploadPushTokenResponse(Integer ret) {
    this.ret = ret;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UploadPushTokenResponse)) return false;
    UploadPushTokenResponse o = (UploadPushTokenResponse) other;
    return equals(ret, o.ret);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Integer hashes to its own value, so a ret of 0, the success code, hashes to the 0 marker
      // and is recomputed on every call.
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UploadPushTokenResponse> {

    public Integer ret;

    public Builder() {
    }

    public Builder(UploadPushTokenResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public UploadPushTokenResponse build() {
      // Fails when ret was never set, so a built response always carries a code.
      checkRequiredFields();
      return new UploadPushTokenResponse(this);
    }
  }
}
