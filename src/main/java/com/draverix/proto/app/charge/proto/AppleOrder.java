/*
 * Holds one purchase order as an immutable Wire protobuf message whose four fields must all be set
 * before build succeeds. Callers fill a Builder through its chained setters. build() checks the
 * required fields and then passes the builder to the private constructor, which copies each value
 * into a final field. GetAppleOrderHistoryResponse uses this class as its repeated element.
 */
package com.draverix.proto.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AppleOrder extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_ORDERID = 0L;
    public static final Integer DEFAULT_TOTALAMOUNT = 0;
    public static final String DEFAULT_PRODUCTNAME = "";
    public static final Long DEFAULT_CREATED = 0L;

    /**
     * Tags 1, 2, 3 and 5 are the wire identifiers and tag 4 is not declared here; renumbering any
     * tag breaks decoding against peers built from the same schema. UINT64 values sit in a signed
     * Long, so anything above Long.MAX_VALUE reads as negative.
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long orderId;

    @ProtoField(tag = 2, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer totalamount;

    @ProtoField(tag = 3, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String productname;

    @ProtoField(tag = 5, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long created;

    /**
     * Only build() reaches this constructor, because it is private; setBuilder hands the builder
     * to the Message base after the fields are assigned.
     */
    private AppleOrder(Builder builder) {
        this(builder.orderId, builder.totalamount, builder.productname, builder.created);
        setBuilder(builder);
    }

    public AppleOrder(Long orderId, Integer totalamount, String productname, Long created) {
        this.orderId = orderId;
        this.totalamount = totalamount;
        this.productname = productname;
        this.created = created;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AppleOrder)) return false;
        AppleOrder o = (AppleOrder) other;
        return equals(orderId, o.orderId)
                && equals(totalamount, o.totalamount)
                && equals(productname, o.productname)
                && equals(created, o.created);
    }

    /**
     * The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
     * hash that really is 0 is recomputed on every call. Example: orderId 1, totalamount 2,
     * productname null and created 3 give 1, then 39, then 1443, then 53394.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = orderId != null ? orderId.hashCode() : 0;
            result = result * 37 + (totalamount != null ? totalamount.hashCode() : 0);
            result = result * 37 + (productname != null ? productname.hashCode() : 0);
            result = result * 37 + (created != null ? created.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AppleOrder> {

        public Long orderId;
        public Integer totalamount;
        public String productname;
        public Long created;

        public Builder() {
        }

        public Builder(AppleOrder message) {
            super(message);
            if (message == null) return;
            this.orderId = message.orderId;
            this.totalamount = message.totalamount;
            this.productname = message.productname;
            this.created = message.created;
        }

        public Builder orderId(Long orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder totalamount(Integer totalamount) {
            this.totalamount = totalamount;
            return this;
        }

        public Builder productname(String productname) {
            this.productname = productname;
            return this;
        }

        public Builder created(Long created) {
            this.created = created;
            return this;
        }

        @Override
        public AppleOrder build() {
            checkRequiredFields();
            return new AppleOrder(this);
        }
    }
}
