/*
 * Immutable Wire protobuf request carrying a single required 64-bit user id, which is used to ask
 * for order history. It is built either directly from a uid or through Builder.build(), which
 * rejects a missing uid. equals and a cached hashCode depend only on uid.
 */
package com.valtavo.peervpn.proto.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GetAppleOrderHistoryRequest extends Message {

  private static final long serialVersionUID = 0;

  public static final Long DEFAULT_UID = 0L;

  /**
   * 用户id
   */
  @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
  public final Long uid;

  private GetAppleOrderHistoryRequest(Builder builder) {
    this(builder.uid);
    setBuilder(builder);
  }

  /**
   * This constructor skips the required-field check, so it accepts a null uid.
   */
  public GetAppleOrderHistoryRequest(Long uid) {
    this.uid = uid;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof GetAppleOrderHistoryRequest)) {
      return false;
    }
    GetAppleOrderHistoryRequest o = (GetAppleOrderHistoryRequest) obj;
    return equals(uid, o.uid);
  }

  @Override
  public int hashCode() {
    int hashCode = this.hashCode;
    // The cache uses zero to mean "not computed", so a null uid (hash 0) or any uid whose hash is
    // 0 is recomputed on each call.
    if (hashCode == 0) {
      hashCode = uid != null ? uid.hashCode() : 0;
      this.hashCode = hashCode;
    }
    return hashCode;
  }

  public static final class Builder extends com.squareup.wire.Message.Builder<GetAppleOrderHistoryRequest> {

    /**
     * 用户id
     */
    public Long uid;

    public Builder() {
    }

    /**
     * A null message leaves uid null; otherwise the uid is copied from the message.
     */
    public Builder(GetAppleOrderHistoryRequest message) {
      super(message);
      if (message == null) {
        return;
      }
      this.uid = message.uid;
    }

    /**
     * 用户id
     */
    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    @Override
    public GetAppleOrderHistoryRequest build() {
      // Throws if uid was never set, because the field is labelled REQUIRED.
      checkRequiredFields();
      return new GetAppleOrderHistoryRequest(this);
    }
  }

}
