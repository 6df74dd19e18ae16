/*
 * Immutable Wire message carrying an email login: email and password are required (tags 1 and 2),
 * captcha is optional (tag 3). Callers fill a Builder, whose build() rejects a missing required
 * field before the private constructor copies the builder's values; equals compares all three
 * fields and hashCode caches its result in the base class field.
 */
package com.valtavo.peervpn.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class LoginByEmailRequest extends Message {
    /**
     * Defaults for readers of absent fields; the constructors store whatever they receive, null
     * included, and never substitute these.
     */
    public static final String DEFAULT_CAPTCHA = "";
    public static final String DEFAULT_EMAIL = "";
    public static final String DEFAULT_PASSWORD = "";
    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String captcha;
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.STRING)
    public final String email;
    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.STRING)
    public final String password;
    private static final long serialVersionUID = 0;

    public LoginByEmailRequest(Builder builder, int i) {
        this(builder);
    }

    public LoginByEmailRequest(String email, String password, String captcha) {
        this.email = email;
        this.password = password;
        this.captcha = captcha;
    }

    private LoginByEmailRequest(Builder builder) {
        this(builder.email, builder.password, builder.captcha);
        setBuilder(builder);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LoginByEmailRequest)) {
            return false;
        }
        LoginByEmailRequest loginByEmailRequest = (LoginByEmailRequest) obj;
        // Fields go through the base class's null-safe equals, so two requests that both have a
        // null captcha still match.
        if (equals(this.email, loginByEmailRequest.email) && equals(this.password, loginByEmailRequest.password) && equals(this.captcha, loginByEmailRequest.captcha)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Zero means not yet computed; a message whose hash really is zero, such as one with all
        // fields null, just recomputes it on each call.
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // Folds the fields in order with multiplier 37, null counting as 0: email "a" (97),
        // password "b" (98) and null captcha give ((97*37)+98)*37 = 3687*37 = 136419; int overflow
        // wraps.
        int hashCode = ((((this.email != null ? this.email.hashCode() : 0) * 37) + (this.password != null ? this.password.hashCode() : 0)) * 37) + (this.captcha != null ? this.captcha.hashCode() : 0);
        this.hashCode = hashCode;
        return hashCode;
    }

    public static final class Builder extends Message.Builder<LoginByEmailRequest> {
        public String email;
        public String password;
        public String captcha;

        public Builder() {
        }

        public Builder(LoginByEmailRequest request) {
            super(request);
            if (request == null) {
                return;
            }
            this.email = request.email;
            this.password = request.password;
            this.captcha = request.captcha;
        }

        @Override
        public LoginByEmailRequest build() {
            // Throws while email or password is still null, so build() never returns a request
            // missing either; captcha may stay null.
            checkRequiredFields();
            return new LoginByEmailRequest(this, 0);
        }

        public Builder captcha(String captcha) {
            this.captcha = captcha;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }
    }
}
