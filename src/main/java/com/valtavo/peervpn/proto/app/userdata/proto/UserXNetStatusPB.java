package com.valtavo.peervpn.proto.app.userdata.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * A user's record as the backend sends it: ids, credentials, status and the expiry time in
 * seconds.
 */
public final class UserXNetStatusPB extends Message {

    public static final Long DEFAULT_UID = 0L;

    public static final String DEFAULT_TOKEN = "";

    public static final Long DEFAULT_CREATED = 0L;

    public static final Integer DEFAULT_USER_STATUS = 0;

    public static final String DEFAULT_EMAIL = "";

    public static final String DEFAULT_PASSWORD = "";

    public static final Long DEFAULT_EXPIRETIME = 0L;

    private static final long serialVersionUID = 0;

    @ProtoField(tag = 1, label = Label.REQUIRED, type = Datatype.INT64)
    public final Long uid;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String token;

    @ProtoField(tag = 3, type = Datatype.INT64)
    public final Long created;

    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer user_status;

    @ProtoField(tag = 5, type = Datatype.STRING)
    public final String email;

    @ProtoField(tag = 6, type = Datatype.STRING)
    public final String password;

    @ProtoField(tag = 7, type = Datatype.INT64)
    public final Long expiretime;

    public UserXNetStatusPB(final Long uid, final String token, final Long created, final Integer user_status,
                            final String email, final String password, final Long expiretime) {
        this.uid = uid;
        this.token = token;
        this.created = created;
        this.user_status = user_status;
        this.email = email;
        this.password = password;
        this.expiretime = expiretime;
    }

    private UserXNetStatusPB(final Builder builder) {
        this(builder.uid, builder.token, builder.created, builder.user_status, builder.email, builder.password,
                builder.expiretime);
        setBuilder(builder);
    }

    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UserXNetStatusPB)) {
            return false;
        }
        final UserXNetStatusPB other = (UserXNetStatusPB) obj;
        return equals(this.uid, other.uid) && equals(this.token, other.token) && equals(this.created, other.created)
                && equals(this.user_status, other.user_status) && equals(this.email, other.email)
                && equals(this.password, other.password) && equals(this.expiretime, other.expiretime);
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = ((this.uid != null) ? this.uid.hashCode() : 0);
            result = result * 37 + ((this.token != null) ? this.token.hashCode() : 0);
            result = result * 37 + ((this.created != null) ? this.created.hashCode() : 0);
            result = result * 37 + ((this.user_status != null) ? this.user_status.hashCode() : 0);
            result = result * 37 + ((this.email != null) ? this.email.hashCode() : 0);
            result = result * 37 + ((this.password != null) ? this.password.hashCode() : 0);
            result = result * 37 + ((this.expiretime != null) ? this.expiretime.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<UserXNetStatusPB> {

        public Long uid;

        public String token;

        public Long created;

        public Integer user_status;

        public String email;

        public String password;

        public Long expiretime;

        public Builder() {
        }

        public Builder(final UserXNetStatusPB message) {
            super(message);
            if (message == null) {
                return;
            }
            this.uid = message.uid;
            this.token = message.token;
            this.created = message.created;
            this.user_status = message.user_status;
            this.email = message.email;
            this.password = message.password;
            this.expiretime = message.expiretime;
        }

        @Override
        public UserXNetStatusPB build() {
            checkRequiredFields();
            return new UserXNetStatusPB(this);
        }

        public UserXNetStatusPB.Builder uid(final Long uid) {
            this.uid = uid;
            return this;
        }

        public UserXNetStatusPB.Builder token(final String token) {
            this.token = token;
            return this;
        }

        public UserXNetStatusPB.Builder created(final Long created) {
            this.created = created;
            return this;
        }

        public UserXNetStatusPB.Builder user_status(final Integer user_status) {
            this.user_status = user_status;
            return this;
        }

        public UserXNetStatusPB.Builder email(final String email) {
            this.email = email;
            return this;
        }

        public UserXNetStatusPB.Builder password(final String password) {
            this.password = password;
            return this;
        }

        public UserXNetStatusPB.Builder expiretime(final Long expiretime) {
            this.expiretime = expiretime;
            return this;
        }
    }
}
