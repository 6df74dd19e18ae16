/*
 * Immutable Wire message for the result of an email login: only ret (tag 1) is required, while
 * user status, the two retry counters, a captcha string and tfreeze are optional. It is built
 * through its Builder, which can also be seeded from an existing response to copy and change it;
 * equals and hashCode cover all six fields.
 */
package com.valtavo.peervpn.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.valtavo.peervpn.proto.app.userdata.proto.UserXNetStatusPB;

public final class LoginByEmailResponse extends Message {
    public static final String DEFAULT_CAPTCHA = "";
    /**
     * Boxed zero defaults; the constructors keep null for an unset field, so code reading
     * curRetry, maxRetry or tfreeze must fall back to these itself.
     */
    public static final Integer DEFAULT_CURRETRY = Integer.valueOf(0);
    public static final Integer DEFAULT_MAXRETRY = Integer.valueOf(0);
    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    public static final Integer DEFAULT_TFREEZE = Integer.valueOf(0);
    @ProtoField(tag = 5, type = Datatype.STRING)
    public final String captcha;
    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer curRetry;
    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer maxRetry;
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;
    @ProtoField(tag = 6, type = Datatype.INT32)
    public final Integer tfreeze;
    /**
     * No type is named, so Wire's default message datatype applies and user is encoded as a nested
     * UserXNetStatusPB.
     */
    @ProtoField(tag = 2)
    public final UserXNetStatusPB user;
    private static final long serialVersionUID = 0;

    public LoginByEmailResponse(Builder builder, int i) {
        this(builder);
    }

    public LoginByEmailResponse(Integer ret, UserXNetStatusPB user, Integer maxRetry, Integer curRetry, String captcha, Integer tfreeze) {
        this.ret = ret;
        this.user = user;
        this.maxRetry = maxRetry;
        this.curRetry = curRetry;
        this.captcha = captcha;
        this.tfreeze = tfreeze;
    }

    private LoginByEmailResponse(Builder builder) {
        // Argument order must match the six-argument constructor (ret, user, maxRetry, curRetry,
        // captcha, tfreeze); swapping two of the Integer values would still compile but mix them
        // up.
        this(builder.ret, builder.user, builder.maxRetry, builder.curRetry, builder.captcha, builder.tfreeze);
        setBuilder(builder);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LoginByEmailResponse)) {
            return false;
        }
        LoginByEmailResponse loginByEmailResponse = (LoginByEmailResponse) obj;
        // user is compared through UserXNetStatusPB's own equals, so equality goes only as deep as
        // that class makes it.
        if (equals(this.ret, loginByEmailResponse.ret) && equals(this.user, loginByEmailResponse.user) && equals(this.maxRetry, loginByEmailResponse.maxRetry) && equals(this.curRetry, loginByEmailResponse.curRetry) && equals(this.captcha, loginByEmailResponse.captcha) && equals(this.tfreeze, loginByEmailResponse.tfreeze)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // Same 37-multiplier fold over six fields with null as 0: ret 1 and everything else null
        // gives 1*37^5 = 69343957.
        int hashCode = ((((((((((this.ret != null ? this.ret.hashCode() : 0) * 37) + (this.user != null ? this.user.hashCode() : 0)) * 37) + (this.maxRetry != null ? this.maxRetry.hashCode() : 0)) * 37) + (this.curRetry != null ? this.curRetry.hashCode() : 0)) * 37) + (this.captcha != null ? this.captcha.hashCode() : 0)) * 37) + (this.tfreeze != null ? this.tfreeze.hashCode() : 0);
        this.hashCode = hashCode;
        return hashCode;
    }

    public static final class Builder extends Message.Builder<LoginByEmailResponse> {
        public Integer ret;
        public UserXNetStatusPB user;
        public Integer maxRetry;
        public Integer curRetry;
        public String captcha;
        public Integer tfreeze;

        public Builder() {
        }

        /**
         * Seeding from null leaves every field null, an empty builder that build() rejects until
         * ret is set.
         */
        public Builder(LoginByEmailResponse response) {
            super(response);
            if (response == null) {
                return;
            }
            this.ret = response.ret;
            this.user = response.user;
            this.maxRetry = response.maxRetry;
            this.curRetry = response.curRetry;
            this.captcha = response.captcha;
            this.tfreeze = response.tfreeze;
        }

        @Override
        public LoginByEmailResponse build() {
            // Only ret is required, so a reply with just ret set builds; the other five stay null.
            checkRequiredFields();
            return new LoginByEmailResponse(this, 0);
        }

        public Builder captcha(String captcha) {
            this.captcha = captcha;
            return this;
        }

        public Builder curRetry(Integer curRetry) {
            this.curRetry = curRetry;
            return this;
        }

        public Builder maxRetry(Integer maxRetry) {
            this.maxRetry = maxRetry;
            return this;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder tfreeze(Integer tfreeze) {
            this.tfreeze = tfreeze;
            return this;
        }

        public Builder user(UserXNetStatusPB user) {
            this.user = user;
            return this;
        }
    }
}
