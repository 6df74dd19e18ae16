/*
 * Immutable Wire message holding a required int32 ret, an optional nested user status and an
 * optional password string. Instances come from the Builder or the three-argument constructor;
 * equals and hashCode cover ret, user and password.
 */
package com.valtavo.peervpn.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.valtavo.peervpn.proto.app.userdata.proto.UserXNetStatusPB;

public final class XNetActiveAnonymousResponse extends Message {
    /**
     * DEFAULT_PASSWORD and DEFAULT_RET are not applied by the constructors; an absent password
     * stays null here.
     */
    public static final String DEFAULT_PASSWORD = "";
    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String password;
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;
    /**
     * Nested message field; Wire's default datatype applies since none is named.
     */
    @ProtoField(tag = 2)
    public final UserXNetStatusPB user;
    private static final long serialVersionUID = 0;

    public XNetActiveAnonymousResponse(Builder builder, int i) {
        this(builder);
    }

    public XNetActiveAnonymousResponse(Integer ret, UserXNetStatusPB user, String password) {
        this.ret = ret;
        this.user = user;
        this.password = password;
    }

    private XNetActiveAnonymousResponse(Builder builder) {
        // Forwards the fields in constructor order ret, user, password, then attaches the builder
        // to the Wire base class.
        this(builder.ret, builder.user, builder.password);
        setBuilder(builder);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof XNetActiveAnonymousResponse)) {
            return false;
        }
        XNetActiveAnonymousResponse xNetActiveAnonymousResponse = (XNetActiveAnonymousResponse) obj;
        if (equals(this.ret, xNetActiveAnonymousResponse.ret) && equals(this.user, xNetActiveAnonymousResponse.user) && equals(this.password, xNetActiveAnonymousResponse.password)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // Hash is (ret*37 + user)*37 + password with nulls as 0; ret 0 with the rest null makes it
        // 0, which is then recomputed on every call.
        int hashCode = ((((this.ret != null ? this.ret.hashCode() : 0) * 37) + (this.user != null ? this.user.hashCode() : 0)) * 37) + (this.password != null ? this.password.hashCode() : 0);
        this.hashCode = hashCode;
        return hashCode;
    }

    public static final class Builder extends Message.Builder<XNetActiveAnonymousResponse> {
        public Integer ret;
        public UserXNetStatusPB user;
        public String password;

        public Builder() {
        }

        /**
         * Copies each field of the given response so one can be changed and rebuilt; a null
         * response leaves an empty builder.
         */
        public Builder(XNetActiveAnonymousResponse response) {
            super(response);
            if (response == null) {
                return;
            }
            this.ret = response.ret;
            this.user = response.user;
            this.password = response.password;
        }

        @Override
        public XNetActiveAnonymousResponse build() {
            // Fails while ret is null; user and password may stay unset.
            checkRequiredFields();
            return new XNetActiveAnonymousResponse(this, 0);
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder user(UserXNetStatusPB user) {
            this.user = user;
            return this;
        }
    }
}
