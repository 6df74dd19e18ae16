/*
 * Asks for a product list for one uid and an integer device type, as a Wire message whose two
 * fields are both required. The Builder collects the values, build() checks them, and the private
 * constructor copies them into final fields. The public constructor runs no such check, so it
 * accepts null values.
 */
package com.draverix.proto.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetXNetProductListRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    public static final Integer DEFAULT_DEVICE_TYPE = 0;

    /**
     * Field tags start at 2 and no tag 1 is declared. The uid is a UINT64 held in a signed Long,
     * so values above Long.MAX_VALUE read as negative.
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer device_type;

    private GetXNetProductListRequest(Builder builder) {
        this(builder.uid, builder.device_type);
        setBuilder(builder);
    }

    public GetXNetProductListRequest(Long uid, Integer device_type) {
        this.uid = uid;
        this.device_type = device_type;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetXNetProductListRequest)) return false;
        GetXNetProductListRequest o = (GetXNetProductListRequest) other;
        return equals(uid, o.uid)
                && equals(device_type, o.device_type);
    }

    /**
     * The hash is cached in the inherited hashCode field. Example: uid 2 and device_type 1 give 2,
     * then 2*37+1 = 75.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (device_type != null ? device_type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetXNetProductListRequest> {

        public Long uid;
        public Integer device_type;

        public Builder() {
        }

        public Builder(GetXNetProductListRequest message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.device_type = message.device_type;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder device_type(Integer device_type) {
            this.device_type = device_type;
            return this;
        }

        /**
         * Both uid and device_type carry the REQUIRED label, so checkRequiredFields rejects a
         * builder where either is still null.
         */
        @Override
        public GetXNetProductListRequest build() {
            checkRequiredFields();
            return new GetXNetProductListRequest(this);
        }
    }
}
