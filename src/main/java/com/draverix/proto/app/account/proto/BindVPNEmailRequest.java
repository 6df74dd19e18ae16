/*
 * Immutable Wire protobuf message that sends an email address for a uid. uid (tag 2) and email
 * (tag 3) are required, and code (tag 4) is optional. The DEFAULT_ constants hold the schema
 * default for each field, but the constructor stores whatever it is given, so an unset code stays
 * null rather than becoming DEFAULT_CODE. Builder collects the fields through chained setters and
 * build checks the required ones before constructing.
 */
package com.draverix.proto.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class BindVPNEmailRequest extends Message {
  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_CODE = "";
  public static final String DEFAULT_EMAIL = "";
  public static final Long DEFAULT_UID = 0L;

  @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long uid;

  @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
  public final String email;

  @ProtoField(tag = 4, type = Datatype.STRING)
  public final String code;

  private BindVPNEmailRequest(Builder builder) {
    this(builder.uid, builder.email, builder.code);
    setBuilder(builder);
  }

  public BindVPNEmailRequest(Long uid, String email, String code) {
    this.uid = uid;
    this.email = email;
    this.code = code;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof BindVPNEmailRequest)) return false;
    BindVPNEmailRequest o = (BindVPNEmailRequest) other;
    // Two requests are equal only when uid, email and code all match, with null matching only
    // null.
    return equals(uid, o.uid)
        && equals(email, o.email)
        && equals(code, o.code);
  }

  @Override
  public int hashCode() {
    // Folds the three fields in declaration order as (uid*37 + email)*37 + code, using 0 for any
    // null field. With uid 1 and null email and code, this gives 1*37*37 = 1369.
    int result = hashCode;
    if (result == 0) {
      result = uid != null ? uid.hashCode() : 0;
      result = result * 37 + (email != null ? email.hashCode() : 0);
      result = result * 37 + (code != null ? code.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<BindVPNEmailRequest> {

    public Long uid;
    public String email;
    public String code;

    public Builder() {
    }

    /**
     * A null message yields an empty builder; otherwise all three fields are copied.
     */
    public Builder(BindVPNEmailRequest message) {
      super(message);
      if (message == null) return;
      this.uid = message.uid;
      this.email = message.email;
      this.code = message.code;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder email(String email) {
      this.email = email;
      return this;
    }

    public Builder code(String code) {
      this.code = code;
      return this;
    }

    @Override
    public BindVPNEmailRequest build() {
      // Rejects a builder with a null uid or email; code may be left null.
      checkRequiredFields();
      return new BindVPNEmailRequest(this);
    }
  }
}
