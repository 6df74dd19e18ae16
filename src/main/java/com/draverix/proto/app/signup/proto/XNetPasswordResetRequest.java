/*
 * Carries an email, a code and a new passwd for a password reset as an immutable Wire protobuf
 * message, with all three required strings under tags 1 to 3. The nested Builder sets each one
 * through a chainable setter. build() then checks that none is missing and passes the builder to
 * the private constructor, which delegates to the public three-argument constructor. equals needs
 * all three strings to match, and hashCode folds them in declaration order and caches the result.
 */
package com.draverix.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class XNetPasswordResetRequest extends Message {
  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_EMAIL = "";
  public static final String DEFAULT_CODE = "";
  public static final String DEFAULT_PASSWD = "";

  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String email;

  @ProtoField(tag = 2, type = STRING, label = REQUIRED)
  public final String code;

  @ProtoField(tag = 3, type = STRING, label = REQUIRED)
  public final String passwd;

  private XNetPasswordResetRequest(Builder builder) {
    this(builder.email, builder.code, builder.passwd);
    // Called after the fields are set, so the base Message gets the builder's unknown fields.
    setBuilder(builder);
  }

  public XNetPasswordResetRequest(String email, String code, String passwd) {
    this.email = email;
    this.code = code;
    this.passwd = passwd;
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof XNetPasswordResetRequest)) return false;
    XNetPasswordResetRequest o = (XNetPasswordResetRequest) other;
    // Each comparison is null-aware, so a null field equals only a null field.
    return equals(email, o.email)
        && equals(code, o.code)
        && equals(passwd, o.passwd);
  }

  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = email != null ? email.hashCode() : 0;
      result = result * 37 + (code != null ? code.hashCode() : 0);
      // The hash is (email*37 + code)*37 + passwd, so the email hash is effectively multiplied by
      // 1369 and field order affects the result.
      result = result * 37 + (passwd != null ? passwd.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<XNetPasswordResetRequest> {

    public String email;
    public String code;
    public String passwd;

    public Builder() {
    }

    /**
     * Copies all three strings from the source; a null source leaves the builder empty.
     */
    public Builder(XNetPasswordResetRequest message) {
      super(message);
      if (message == null) return;
      this.email = message.email;
      this.code = message.code;
      this.passwd = message.passwd;
    }

    public Builder email(String email) {
      this.email = email;
      return this;
    }

    public Builder code(String code) {
      this.code = code;
      return this;
    }

    public Builder passwd(String passwd) {
      this.passwd = passwd;
      return this;
    }

    @Override public XNetPasswordResetRequest build() {
      // Throws unless email, code and passwd are all non-null.
      checkRequiredFields();
      return new XNetPasswordResetRequest(this);
    }
  }
}
