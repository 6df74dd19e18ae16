/*
 * Carries an email address and a password for an email-activation call as an immutable Wire
 * protobuf message, with both strings required under tags 1 and 2. Callers fill the nested
 * Builder, whose build() verifies the required fields and then passes the builder to the private
 * constructor. The public two-argument constructor sets the fields directly without that check.
 * equals and hashCode cover both strings, and the hash is cached after its first use.
 */
package com.draverix.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class XNetEmailActivateRequest extends Message {
  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_EMAIL = "";
  public static final String DEFAULT_PASSWORD = "";

  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String email;

  @ProtoField(tag = 2, type = STRING, label = REQUIRED)
  public final String password;

  private XNetEmailActivateRequest(Builder builder) {
    this(builder.email, builder.password);
    // Runs after the fields are assigned, so that the base Message also takes over the builder's
    // unknown fields.
    setBuilder(builder);
  }

  public XNetEmailActivateRequest(String email, String password) {
    this.email = email;
    this.password = password;
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof XNetEmailActivateRequest)) return false;
    XNetEmailActivateRequest o = (XNetEmailActivateRequest) other;
    return equals(email, o.email)
        && equals(password, o.password);
  }

  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = email != null ? email.hashCode() : 0;
      // The hash is email hash*37 + password hash, with null counted as 0, so swapping the two
      // strings usually changes the hash.
      result = result * 37 + (password != null ? password.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<XNetEmailActivateRequest> {

    public String email;
    public String password;

    public Builder() {
    }

    /**
     * A null message yields an empty builder. Otherwise both fields are copied, so one of them can
     * be changed before rebuilding.
     */
    public Builder(XNetEmailActivateRequest message) {
      super(message);
      if (message == null) return;
      this.email = message.email;
      this.password = message.password;
    }

    public Builder email(String email) {
      this.email = email;
      return this;
    }

    public Builder password(String password) {
      this.password = password;
      return this;
    }

    @Override public XNetEmailActivateRequest build() {
      checkRequiredFields();
      return new XNetEmailActivateRequest(this);
    }
  }
}
