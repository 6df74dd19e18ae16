/*
 * Immutable Wire message carrying a required email (tag 1) and a required password (tag 2). Its
 * Builder collects both, build() stops while either is null, and equals and hashCode are computed
 * from the two strings.
 */
package com.valtavo.peervpn.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class XNetEmailActivate2Request extends Message {
    /**
     * Empty-string defaults are not applied by the constructors; a message made directly with null
     * fields keeps them null.
     */
    public static final String DEFAULT_EMAIL = "";
    public static final String DEFAULT_PASSWORD = "";
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.STRING)
    public final String email;
    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.STRING)
    public final String password;
    private static final long serialVersionUID = 0;

    public XNetEmailActivate2Request(Builder builder, int i) {
        this(builder);
    }

    public XNetEmailActivate2Request(String email, String password) {
        this.email = email;
        this.password = password;
    }

    private XNetEmailActivate2Request(Builder builder) {
        // Both arguments are Strings, so keeping email before password here is what stops them
        // from being swapped silently.
        this(builder.email, builder.password);
        setBuilder(builder);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof XNetEmailActivate2Request)) {
            return false;
        }
        XNetEmailActivate2Request xNetEmailActivate2Request = (XNetEmailActivate2Request) obj;
        if (equals(this.email, xNetEmailActivate2Request.email) && equals(this.password, xNetEmailActivate2Request.password)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // Email hash times 37 plus password hash, nulls as 0; the cached value is reused unless it
        // came out 0, as with two empty strings.
        int hashCode = ((this.email != null ? this.email.hashCode() : 0) * 37) + (this.password != null ? this.password.hashCode() : 0);
        this.hashCode = hashCode;
        return hashCode;
    }

    public static final class Builder extends Message.Builder<XNetEmailActivate2Request> {
        public String email;
        public String password;

        public Builder() {
        }

        /**
         * Seeds the builder from an existing request so one field can be changed and rebuilt; null
         * gives an empty builder.
         */
        public Builder(XNetEmailActivate2Request request) {
            super(request);
            if (request == null) {
                return;
            }
            this.email = request.email;
            this.password = request.password;
        }

        @Override
        public XNetEmailActivate2Request build() {
            // Throws unless email and password are both set.
            checkRequiredFields();
            return new XNetEmailActivate2Request(this, 0);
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
