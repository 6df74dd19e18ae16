/*
 * Immutable Wire message pairing an email (tag 1) with a code (tag 2), both required. A Builder
 * collects the two strings and build() checks both before the private constructor copies them;
 * equals and hashCode use both fields.
 */
package com.valtavo.peervpn.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class XNetEmailActConfirmRequest extends Message {
    public static final String DEFAULT_CODE = "";
    public static final String DEFAULT_EMAIL = "";
    /**
     * Declaration order differs from tag order; encoding follows the tag numbers, and the public
     * constructor takes email first, then code.
     */
    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.STRING)
    public final String code;
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.STRING)
    public final String email;
    private static final long serialVersionUID = 0;

    public XNetEmailActConfirmRequest(Builder builder, int i) {
        this(builder);
    }

    public XNetEmailActConfirmRequest(String email, String code) {
        this.email = email;
        this.code = code;
    }

    private XNetEmailActConfirmRequest(Builder builder) {
        // Passes email before code to match the public constructor; both are Strings, so swapping
        // them would still compile.
        this(builder.email, builder.code);
        setBuilder(builder);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof XNetEmailActConfirmRequest)) {
            return false;
        }
        XNetEmailActConfirmRequest xNetEmailActConfirmRequest = (XNetEmailActConfirmRequest) obj;
        if (equals(this.email, xNetEmailActConfirmRequest.email) && equals(this.code, xNetEmailActConfirmRequest.code)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // Email hash times 37 plus code hash, nulls as 0: email "a" (97) and code "b" (98) give
        // 97*37+98 = 3687.
        int hashCode = ((this.email != null ? this.email.hashCode() : 0) * 37) + (this.code != null ? this.code.hashCode() : 0);
        this.hashCode = hashCode;
        return hashCode;
    }

    public static final class Builder extends Message.Builder<XNetEmailActConfirmRequest> {
        public String email;
        public String code;

        public Builder() {
        }

        public Builder(XNetEmailActConfirmRequest request) {
            super(request);
            if (request == null) {
                return;
            }
            this.email = request.email;
            this.code = request.code;
        }

        @Override
        public XNetEmailActConfirmRequest build() {
            // Throws unless both email and code are set.
            checkRequiredFields();
            return new XNetEmailActConfirmRequest(this, 0);
        }

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }
    }
}
