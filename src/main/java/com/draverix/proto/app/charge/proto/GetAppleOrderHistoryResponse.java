/*
 * Answers an order-history request with a result code and a list of AppleOrder entries, built
 * through Builder like the other messages here. Only ret is required, and the repeated order field
 * may be left empty. Both constructor paths pass the list through immutableCopyOf before storing
 * it in the final field.
 */
package com.draverix.proto.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetAppleOrderHistoryResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final List<AppleOrder> DEFAULT_ORDER = Collections.emptyList();

    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;

    @ProtoField(tag = 2, messageType = AppleOrder.class, label = Message.Label.REPEATED)
    public final List<AppleOrder> order;

    private GetAppleOrderHistoryResponse(Builder builder) {
        this(builder.ret, builder.order);
        setBuilder(builder);
    }

    public GetAppleOrderHistoryResponse(Integer ret, List<AppleOrder> order) {
        this.ret = ret;
        this.order = immutableCopyOf(order);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetAppleOrderHistoryResponse)) return false;
        GetAppleOrderHistoryResponse o = (GetAppleOrderHistoryResponse) other;
        return equals(ret, o.ret)
                && equals(order, o.order);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // A null order list contributes 1 rather than 0. So a message with ret 0 and a null
            // order hashes to 1, not to the 0 that marks an uncomputed cache.
            result = result * 37 + (order != null ? order.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetAppleOrderHistoryResponse> {

        public Integer ret;
        public List<AppleOrder> order;

        public Builder() {
        }

        /**
         * A null message gives an empty builder. Otherwise ret is copied directly and the list
         * goes through copyOf.
         */
        public Builder(GetAppleOrderHistoryResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.order = copyOf(message.order);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
         * Passes the incoming list through checkForNulls before storing it; build() later hands it
         * to the private constructor.
         */
        public Builder order(List<AppleOrder> order) {
            this.order = checkForNulls(order);
            return this;
        }

        @Override
        public GetAppleOrderHistoryResponse build() {
            checkRequiredFields();
            return new GetAppleOrderHistoryResponse(this);
        }
    }
}
