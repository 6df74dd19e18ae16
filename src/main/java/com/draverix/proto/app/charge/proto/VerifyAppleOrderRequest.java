/*
 * Sends a uid with a receipt string, and optionally a productId, as a Wire message for order
 * verification. The uid and receipt are required, so build() rejects a builder missing either,
 * while productId may be left null. Values move from the chained Builder setters through build()
 * into the private constructor, which copies them into final fields.
 */
package com.draverix.proto.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class VerifyAppleOrderRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_RECEIPT = "";
    public static final String DEFAULT_PRODUCTID = "";

    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String receipt;

    /**
     * productId has no label, so it is optional. The empty-string DEFAULT_PRODUCTID is not
     * substituted when it is unset.
     */
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String productId;

    private VerifyAppleOrderRequest(Builder builder) {
        this(builder.uid, builder.receipt, builder.productId);
        setBuilder(builder);
    }

    public VerifyAppleOrderRequest(Long uid, String receipt, String productId) {
        this.uid = uid;
        this.receipt = receipt;
        this.productId = productId;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof VerifyAppleOrderRequest)) return false;
        VerifyAppleOrderRequest o = (VerifyAppleOrderRequest) other;
        return equals(uid, o.uid)
                && equals(receipt, o.receipt)
                && equals(productId, o.productId);
    }

    /**
     * The three fields fold in with a factor of 37 and the result is cached. Example: uid 1,
     * receipt null and productId null give 1, then 37, then 1369.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (receipt != null ? receipt.hashCode() : 0);
            result = result * 37 + (productId != null ? productId.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<VerifyAppleOrderRequest> {

        public Long uid;
        public String receipt;
        public String productId;

        public Builder() {
        }

        /**
         * Copying from an existing message lets a caller change one field, such as the receipt,
         * and build a new message. The original stays as it was, because its fields are final.
         */
        public Builder(VerifyAppleOrderRequest message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.receipt = message.receipt;
            this.productId = message.productId;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder receipt(String receipt) {
            this.receipt = receipt;
            return this;
        }

        public Builder productId(String productId) {
            this.productId = productId;
            return this;
        }

        @Override
        public VerifyAppleOrderRequest build() {
            checkRequiredFields();
            return new VerifyAppleOrderRequest(this);
        }
    }
}
