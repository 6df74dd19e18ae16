/*
 * Carries the email address for a forgotten-password request as an immutable Wire protobuf message
 * with one required string under tag 1. The Builder holds the email until build() checks that it
 * is set and passes the builder to the private constructor. equals and hashCode depend on the
 * email alone, and the hash is cached after it is first computed.
 */
package com.draverix.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class XNetPasswordForgetRequest extends Message {
  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_EMAIL = "";

  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String email;

  private XNetPasswordForgetRequest(Builder builder) {
    this(builder.email);
    setBuilder(builder);
  }

  public XNetPasswordForgetRequest(String email) {
    this.email = email;
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof XNetPasswordForgetRequest)) return false;
    XNetPasswordForgetRequest o = (XNetPasswordForgetRequest) other;
    return equals(email, o.email);
  }

  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // With a single field there is no 37 multiplier, so the hash is the email's own string hash,
      // or 0 when the email is null.
      result = email != null ? email.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<XNetPasswordForgetRequest> {

    public String email;

    public Builder() {
    }

    public Builder(XNetPasswordForgetRequest message) {
      super(message);
      if (message == null) return;
      this.email = message.email;
    }

    public Builder email(String email) {
      this.email = email;
      return this;
    }

    @Override public XNetPasswordForgetRequest build() {
      // Throws when email is null; the public constructor accepts a null email without this check.
      checkRequiredFields();
      return new XNetPasswordForgetRequest(this);
    }
  }
}
