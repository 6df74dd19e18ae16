/*
 * Carries a logout notice for a user id, with an optional logout type, as an immutable Wire
 * message built through its Builder. build() insists on uid before the private constructor copies
 * both values.
 */
package com.draverix.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class DevLogoutNotify extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    public static final Integer DEFAULT_LOGOUTTYPE = 0;

    /**
     * Tags start at 2, and uid is required. UINT64 is unsigned on the wire, so a negative Long is
     * sent as a large unsigned value.
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer logouttype;

    public DevLogoutNotify(Long uid, Integer logouttype) {
        this.uid = uid;
        this.logouttype = logouttype;
    }

    private DevLogoutNotify(Builder builder) {
        this(builder.uid, builder.logouttype);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DevLogoutNotify)) return false;
        DevLogoutNotify other = (DevLogoutNotify) o;
        return equals(uid, other.uid)
                && equals(logouttype, other.logouttype);
    }

    @Override
    public int hashCode() {
        // Cached hash. For uid 5 and logouttype 2, Long hashes 5 to 5, giving 5 * 37 + 2 = 187; a
        // null logouttype adds 0.
        int result = hashCode;
        if (result == 0) {
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (logouttype != null ? logouttype.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DevLogoutNotify> {

        public Long uid;

        public Integer logouttype;

        public Builder() {
        }

        public Builder(DevLogoutNotify message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.logouttype = message.logouttype;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder logouttype(Integer logouttype) {
            this.logouttype = logouttype;
            return this;
        }

        @Override
        public DevLogoutNotify build() {
            // Throws when uid is null, while logouttype may stay null.
            checkRequiredFields();
            return new DevLogoutNotify(this);
        }
    }

}
