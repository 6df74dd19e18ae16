/*
 * Immutable Wire protobuf message with one required field, ret, and nine optional ones: sid,
 * pay_url, order_id, expires_at, product_id, product_name, amount_cents, currency and provider. A
 * Builder, filled field by field or copied from an existing message, checks in build that ret is
 * set before the private constructor copies its values. The public constructor takes them
 * positionally without that check. equals and hashCode both cover all ten fields, and the hash is
 * cached in the inherited hashCode field after first use.
 */
package com.valtavo.peervpn.proto.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CreateWebPaySessionResponse extends Message {
    /**
     * Defaults describe what an absent field means on the wire; neither constructor applies them,
     * so unset fields stay null.
     */
    public static final Integer DEFAULT_AMOUNT_CENTS = 0;

    public static final String DEFAULT_CURRENCY = "";

    public static final Long DEFAULT_EXPIRES_AT = 0L;

    public static final String DEFAULT_ORDER_ID = "";

    public static final String DEFAULT_PAY_URL = "";

    public static final String DEFAULT_PRODUCT_ID = "";

    public static final String DEFAULT_PRODUCT_NAME = "";

    public static final String DEFAULT_PROVIDER = "";

    public static final Integer DEFAULT_RET = 0;

    public static final String DEFAULT_SID = "";

    private static final long serialVersionUID = 0L;

    /**
     * int32, so the largest value it can carry is 2147483647, and negative values pass through
     * unchanged.
     */
    @ProtoField(tag = 8, type = Datatype.INT32)
    public final Integer amount_cents;

    @ProtoField(tag = 9, type = Datatype.STRING)
    public final String currency;

    /**
     * Declared uint64 but stored in a signed Long, so wire values above Long.MAX_VALUE read back
     * as negative.
     */
    @ProtoField(tag = 5, type = Datatype.UINT64)
    public final Long expires_at;

    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String order_id;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String pay_url;

    @ProtoField(tag = 6, type = Datatype.STRING)
    public final String product_id;

    @ProtoField(tag = 7, type = Datatype.STRING)
    public final String product_name;

    /**
     * Tag 1 and the only required field; build rejects a builder where it is still null, while the
     * other nine may stay null.
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;

    @ProtoField(tag = 10, type = Datatype.STRING)
    public final String provider;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String sid;

    /**
     * Parameters follow tag order 1 to 10, not the alphabetical order in which the fields are
     * declared, so positional callers must match the tags: ret, sid, pay_url and so on through
     * provider. No required-field check runs here.
     */
    public CreateWebPaySessionResponse(Integer ret, String sid, String pay_url, String order_id,
            Long expires_at, String product_id, String product_name, Integer amount_cents,
            String currency, String provider) {
        this.ret = ret;
        this.sid = sid;
        this.pay_url = pay_url;
        this.order_id = order_id;
        this.expires_at = expires_at;
        this.product_id = product_id;
        this.product_name = product_name;
        this.amount_cents = amount_cents;
        this.currency = currency;
        this.provider = provider;
    }

    private CreateWebPaySessionResponse(Builder builder) {
        this(builder.ret, builder.sid, builder.pay_url, builder.order_id, builder.expires_at,
             builder.product_id, builder.product_name, builder.amount_cents, builder.currency,
             builder.provider);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CreateWebPaySessionResponse)) {
            return false;
        }

        CreateWebPaySessionResponse another = (CreateWebPaySessionResponse) other;
        // All ten fields are compared in tag order with the null-safe inherited helper; the first
        // mismatch ends the comparison.
        return equals(ret, another.ret)
                && equals(sid, another.sid)
                && equals(pay_url, another.pay_url)
                && equals(order_id, another.order_id)
                && equals(expires_at, another.expires_at)
                && equals(product_id, another.product_id)
                && equals(product_name, another.product_name)
                && equals(amount_cents, another.amount_cents)
                && equals(currency, another.currency)
                && equals(provider, another.provider);
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed, so a message whose combined hash is exactly 0 is recomputed
        // on every call. Example: with only ret = 0 set, every term is 0, so result stays 0 after
        // all ten steps and is never cached.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (sid != null ? sid.hashCode() : 0);
            result = result * 37 + (pay_url != null ? pay_url.hashCode() : 0);
            result = result * 37 + (order_id != null ? order_id.hashCode() : 0);
            result = result * 37 + (expires_at != null ? expires_at.hashCode() : 0);
            result = result * 37 + (product_id != null ? product_id.hashCode() : 0);
            result = result * 37 + (product_name != null ? product_name.hashCode() : 0);
            result = result * 37 + (amount_cents != null ? amount_cents.hashCode() : 0);
            result = result * 37 + (currency != null ? currency.hashCode() : 0);
            result = result * 37 + (provider != null ? provider.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CreateWebPaySessionResponse> {
        public Integer amount_cents;

        public String currency;

        public Long expires_at;

        public String order_id;

        public String pay_url;

        public String product_id;

        public String product_name;

        public String provider;

        public Integer ret;

        public String sid;

        public Builder() {
        }

        /**
         * Copies all ten fields so the builder can change some and build a new message; a null
         * message leaves every field null.
         */
        public Builder(CreateWebPaySessionResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            this.sid = message.sid;
            this.pay_url = message.pay_url;
            this.order_id = message.order_id;
            this.expires_at = message.expires_at;
            this.product_id = message.product_id;
            this.product_name = message.product_name;
            this.amount_cents = message.amount_cents;
            this.currency = message.currency;
            this.provider = message.provider;
        }

        public Builder amount_cents(Integer amount_cents) {
            this.amount_cents = amount_cents;
            return this;
        }

        @Override
        public CreateWebPaySessionResponse build() {
            // Fails if ret is null; no other field is checked.
            checkRequiredFields();
            return new CreateWebPaySessionResponse(this);
        }

        public Builder currency(String currency) {
            this.currency = currency;
            return this;
        }

        public Builder expires_at(Long expires_at) {
            this.expires_at = expires_at;
            return this;
        }

        public Builder order_id(String order_id) {
            this.order_id = order_id;
            return this;
        }

        public Builder pay_url(String pay_url) {
            this.pay_url = pay_url;
            return this;
        }

        public Builder product_id(String product_id) {
            this.product_id = product_id;
            return this;
        }

        public Builder product_name(String product_name) {
            this.product_name = product_name;
            return this;
        }

        public Builder provider(String provider) {
            this.provider = provider;
            return this;
        }

        /**
         * Each setter stores its value and returns the same builder for chaining; calling one
         * twice keeps the last value.
         */
        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder sid(String sid) {
            this.sid = sid;
            return this;
        }
    }
}
