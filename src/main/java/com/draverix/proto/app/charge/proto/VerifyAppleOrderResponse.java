/*
 * Reports the outcome of an order verification as a required ret code and an optional expire
 * value, in a Wire message built through its Builder. build() checks only ret, and expire stays
 * null when unset.
 */
package com.draverix.proto.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class VerifyAppleOrderResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final Long DEFAULT_EXPIRE = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;

    /**
     * expire is a UINT64 held in a signed Long, so values above Long.MAX_VALUE read as negative in
     * Java.
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64)
    public final Long expire;

    private VerifyAppleOrderResponse(Builder builder) {
        this(builder.ret, builder.expire);
        setBuilder(builder);
    }

    public VerifyAppleOrderResponse(Integer ret, Long expire) {
        this.ret = ret;
        this.expire = expire;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof VerifyAppleOrderResponse)) return false;
        VerifyAppleOrderResponse o = (VerifyAppleOrderResponse) other;
        return equals(ret, o.ret)
                && equals(expire, o.expire);
    }

    /**
     * With ret 0 and expire null the hash is 0, which is also the not-yet-computed marker, so that
     * message recomputes its hash on every call. With ret 1 and expire 0 the hash is 37, and that
     * value is cached.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (expire != null ? expire.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<VerifyAppleOrderResponse> {

        public Integer ret;
        public Long expire;

        public Builder() {
        }

        public Builder(VerifyAppleOrderResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.expire = message.expire;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder expire(Long expire) {
            this.expire = expire;
            return this;
        }

        @Override
        public VerifyAppleOrderResponse build() {
            checkRequiredFields();
            return new VerifyAppleOrderResponse(this);
        }
    }
}
