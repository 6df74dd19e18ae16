/*
 * Immutable Wire protobuf message asking for a user's status by uid, its single required uint64
 * field (tag 2). Builder.build checks that uid is set before constructing, and hashCode caches the
 * uid's hash after the first call.
 */
package com.draverix.proto.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetUserXNetStatusRequest extends Message {
  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;

  @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long uid;

  private GetUserXNetStatusRequest(Builder builder) {
    this(builder.uid);
    setBuilder(builder);
  }

  public GetUserXNetStatusRequest(Long uid) {
    this.uid = uid;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetUserXNetStatusRequest)) return false;
    GetUserXNetStatusRequest o = (GetUserXNetStatusRequest) other;
    return equals(uid, o.uid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Long's hash is (int)(value ^ (value >>> 32)), so uid 7 hashes to 7. A null uid or uid 0
      // hashes to 0 and is recomputed each time.
      result = uid != null ? uid.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetUserXNetStatusRequest> {

    public Long uid;

    public Builder() {
    }

    public Builder(GetUserXNetStatusRequest message) {
      super(message);
      if (message == null) return;
      this.uid = message.uid;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    @Override
    public GetUserXNetStatusRequest build() {
      // Fails when uid was never set, so a built request always carries a uid.
      checkRequiredFields();
      return new GetUserXNetStatusRequest(this);
    }
  }
}
