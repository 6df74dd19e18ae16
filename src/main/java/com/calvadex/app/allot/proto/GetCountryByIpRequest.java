/*
 * Wraps a single required uid as a Wire protobuf request message, built either directly or through
 * Builder. Builder's build checks the required field before the private constructor copies it and
 * passes the builder to setBuilder.
 */
package com.calvadex.app.allot.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GetCountryByIpRequest extends Message {

  private static final long serialVersionUID = 0L;
  public static final Long DEFAULT_UID = 0L;
  @ProtoField(label = REQUIRED, tag = 1, type = UINT64)
  public final Long uid;
  public GetCountryByIpRequest(Long uid) {
    this.uid = uid;
  }
  private GetCountryByIpRequest(Builder builder) {
    this(builder.uid);
    setBuilder(builder);
  }
  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetCountryByIpRequest)) return false;
    GetCountryByIpRequest o = (GetCountryByIpRequest) other;
    return equals(uid, o.uid);
  }
  @Override public int hashCode() {
    // A cached 0 means the hash is not computed yet, so a uid of 0 or null hashes to 0 and is
    // recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = uid != null ? uid.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }
  public static final class Builder extends Message.Builder<GetCountryByIpRequest> {

    public Long uid;
    public Builder() {
    }
    public Builder(GetCountryByIpRequest message) {
      super(message);
      if (message == null) return;
      this.uid = message.uid;
    }
    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }
    @Override public GetCountryByIpRequest build() {
      checkRequiredFields();
      return new GetCountryByIpRequest(this);
    }
  }
}
