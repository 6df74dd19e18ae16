/*
 * Immutable Wire protobuf message that uploads a push token. uid (tag 2), push_token (tag 3) and
 * device_type (tag 4) are required, while app_type (tag 5) and tokentype (tag 7) are optional. The
 * DEFAULT_ constants hold the schema defaults, but the constructor stores its arguments unchanged,
 * so unset optional fields are null here. Builder gathers the five fields through chained setters,
 * and build checks the three required ones before calling the private constructor, which also
 * records the builder. equals compares all five fields, and hashCode folds them in declaration
 * order and caches the result.
 */
package com.draverix.proto.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UploadPushTokenRequest extends Message {
  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_PUSH_TOKEN = "";
  public static final Long DEFAULT_UID = 0L;
  public static final Integer DEFAULT_DEVICE_TYPE = 0;
  public static final Integer DEFAULT_APP_TYPE = 0;
  public static final Integer DEFAULT_TOKENTYPE = 0;

  @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long uid;

  @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
  public final String push_token;

  @ProtoField(tag = 4, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer device_type;

  @ProtoField(tag = 5, type = Datatype.INT32)
  public final Integer app_type;

  @ProtoField(tag = 7, type = Datatype.INT32)
  public final Integer tokentype;

  private UploadPushTokenRequest(Builder builder) {
    this(builder.uid, builder.push_token, builder.device_type, builder.app_type, builder.tokentype);
    setBuilder(builder);
  }

  public UploadPushTokenRequest(Long uid, String push_token, Integer device_type, Integer app_type, Integer tokentype) {
    this.uid = uid;
    this.push_token = push_token;
    this.device_type = device_type;
    this.app_type = app_type;
    this.tokentype = tokentype;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UploadPushTokenRequest)) return false;
    UploadPushTokenRequest o = (UploadPushTokenRequest) other;
    // Requests that differ in any single field, including an optional one such as tokentype, are
    // unequal.
    return equals(uid, o.uid)
        && equals(push_token, o.push_token)
        && equals(device_type, o.device_type)
        && equals(app_type, o.app_type)
        && equals(tokentype, o.tokentype);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Each step multiplies by 37 and adds the next field's hash, or 0 for null. For uid 1,
      // device_type 2 and the other fields null: 1, 37, 1371, 50727, then 1876899.
      result = uid != null ? uid.hashCode() : 0;
      result = result * 37 + (push_token != null ? push_token.hashCode() : 0);
      result = result * 37 + (device_type != null ? device_type.hashCode() : 0);
      result = result * 37 + (app_type != null ? app_type.hashCode() : 0);
      result = result * 37 + (tokentype != null ? tokentype.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UploadPushTokenRequest> {

    public Long uid;
    public String push_token;
    public Integer device_type;
    public Integer app_type;
    public Integer tokentype;

    public Builder() {
    }

    /**
     * A null message yields an empty builder; otherwise all five fields are copied.
     */
    public Builder(UploadPushTokenRequest message) {
      super(message);
      if (message == null) return;
      this.uid = message.uid;
      this.push_token = message.push_token;
      this.device_type = message.device_type;
      this.app_type = message.app_type;
      this.tokentype = message.tokentype;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder push_token(String push_token) {
      this.push_token = push_token;
      return this;
    }

    public Builder device_type(Integer device_type) {
      this.device_type = device_type;
      return this;
    }

    public Builder app_type(Integer app_type) {
      this.app_type = app_type;
      return this;
    }

    public Builder tokentype(Integer tokentype) {
      this.tokentype = tokentype;
      return this;
    }

    @Override
    public UploadPushTokenRequest build() {
      // Rejects a builder missing uid, push_token or device_type; app_type and tokentype may stay
      // null.
      checkRequiredFields();
      return new UploadPushTokenRequest(this);
    }
  }
}
