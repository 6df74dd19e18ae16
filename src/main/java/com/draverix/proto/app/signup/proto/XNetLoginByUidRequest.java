/*
 * Carries an account string and a password for a login call as an immutable Wire protobuf message,
 * with both fields required strings under tags 1 and 2. The nested Builder sets them through
 * chainable setters, and build() checks that both are present before the private constructor
 * copies them in. The public constructor assigns them with no check. Equality and hashing use both
 * strings, and the hash is cached in the inherited field.
 */
package com.draverix.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class XNetLoginByUidRequest extends Message {
  private static final long serialVersionUID = 0L;

  /**
   * These constants are not read by the constructors or the builder, so a missing account remains
   * null.
   */
  public static final String DEFAULT_ACCOUNT = "";
  public static final String DEFAULT_PASSWORD = "";

  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String account;

  @ProtoField(tag = 2, type = STRING, label = REQUIRED)
  public final String password;

  private XNetLoginByUidRequest(Builder builder) {
    this(builder.account, builder.password);
    setBuilder(builder);
  }

  public XNetLoginByUidRequest(String account, String password) {
    this.account = account;
    this.password = password;
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof XNetLoginByUidRequest)) return false;
    XNetLoginByUidRequest o = (XNetLoginByUidRequest) other;
    return equals(account, o.account)
        && equals(password, o.password);
  }

  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // If both fields are null the hash is 0*37+0 = 0; a 0 is never stored as cached, so that
      // case is recomputed each time.
      result = account != null ? account.hashCode() : 0;
      result = result * 37 + (password != null ? password.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<XNetLoginByUidRequest> {

    public String account;
    public String password;

    public Builder() {
    }

    public Builder(XNetLoginByUidRequest message) {
      super(message);
      if (message == null) return;
      this.account = message.account;
      this.password = message.password;
    }

    public Builder account(String account) {
      this.account = account;
      return this;
    }

    public Builder password(String password) {
      this.password = password;
      return this;
    }

    @Override public XNetLoginByUidRequest build() {
      // Throws when account or password is null, which blocks a login request that lacks either
      // value.
      checkRequiredFields();
      return new XNetLoginByUidRequest(this);
    }
  }
}
