/*
 * Immutable Wire message for a confirmation result: a required ret, an optional nested user
 * status, and optional max_retry and retry_seconds counters. Built through the Builder or the
 * four-argument constructor, it compares and hashes over all four fields and caches the hash in
 * the base class.
 */
package com.valtavo.peervpn.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.valtavo.peervpn.proto.app.userdata.proto.UserXNetStatusPB;

public final class XNetEmailActConfirmResponse extends Message {
    /**
     * Zero defaults for the int fields; the constructors keep null, so code reading max_retry or
     * retry_seconds must fall back to these itself.
     */
    public static final Integer DEFAULT_MAX_RETRY = Integer.valueOf(0);
    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    public static final Integer DEFAULT_RETRY_SECONDS = Integer.valueOf(0);
    /**
     * Fields are declared apart from tag order, with user (tag 2) last; equals, hashCode and the
     * constructor use the order ret, user, max_retry, retry_seconds.
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;
    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer max_retry;
    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer retry_seconds;
    @ProtoField(tag = 2)
    public final UserXNetStatusPB user;
    private static final long serialVersionUID = 0;

    public XNetEmailActConfirmResponse(Builder builder, int i) {
        this(builder);
    }

    public XNetEmailActConfirmResponse(Integer ret, UserXNetStatusPB user, Integer max_retry, Integer retry_seconds) {
        this.ret = ret;
        this.user = user;
        this.max_retry = max_retry;
        this.retry_seconds = retry_seconds;
    }

    private XNetEmailActConfirmResponse(Builder builder) {
        // Three Integer arguments share a type, so the order ret, user, max_retry, retry_seconds
        // must match the constructor exactly or the values silently swap.
        this(builder.ret, builder.user, builder.max_retry, builder.retry_seconds);
        setBuilder(builder);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof XNetEmailActConfirmResponse)) {
            return false;
        }
        XNetEmailActConfirmResponse xNetEmailActConfirmResponse = (XNetEmailActConfirmResponse) obj;
        if (equals(this.ret, xNetEmailActConfirmResponse.ret) && equals(this.user, xNetEmailActConfirmResponse.user) && equals(this.max_retry, xNetEmailActConfirmResponse.max_retry) && equals(this.retry_seconds, xNetEmailActConfirmResponse.retry_seconds)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // Fold of four fields with multiplier 37, null as 0: ret 2 and max_retry 3 with the others
        // null give ((2*37+0)*37+3)*37+0 = 2741*37 = 101417.
        int hashCode = ((((((this.ret != null ? this.ret.hashCode() : 0) * 37) + (this.user != null ? this.user.hashCode() : 0)) * 37) + (this.max_retry != null ? this.max_retry.hashCode() : 0)) * 37) + (this.retry_seconds != null ? this.retry_seconds.hashCode() : 0);
        this.hashCode = hashCode;
        return hashCode;
    }

    public static final class Builder extends Message.Builder<XNetEmailActConfirmResponse> {
        public Integer ret;
        public UserXNetStatusPB user;
        public Integer max_retry;
        public Integer retry_seconds;

        public Builder() {
        }

        /**
         * Copies all four fields from the response for edit and rebuild; a null response leaves
         * every field null.
         */
        public Builder(XNetEmailActConfirmResponse response) {
            super(response);
            if (response == null) {
                return;
            }
            this.ret = response.ret;
            this.user = response.user;
            this.max_retry = response.max_retry;
            this.retry_seconds = response.retry_seconds;
        }

        @Override
        public XNetEmailActConfirmResponse build() {
            // Only ret is required; a reply without user or the retry fields still builds.
            checkRequiredFields();
            return new XNetEmailActConfirmResponse(this, 0);
        }

        public Builder max_retry(Integer max_retry) {
            this.max_retry = max_retry;
            return this;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder retry_seconds(Integer retry_seconds) {
            this.retry_seconds = retry_seconds;
            return this;
        }

        public Builder user(UserXNetStatusPB user) {
            this.user = user;
            return this;
        }
    }
}
