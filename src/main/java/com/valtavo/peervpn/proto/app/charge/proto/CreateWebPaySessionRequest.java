/*
 * Immutable Wire protobuf message with two required fields, uid and product_id, and four optional
 * strings: provider, channel, locale and return_url. Values are collected on the nested Builder,
 * whose build checks the required fields before the private constructor copies them into the final
 * fields. The public constructor takes the same values directly without that check. equals
 * compares all six fields, and hashCode combines them and caches the result in the inherited
 * hashCode field.
 */
package com.valtavo.peervpn.proto.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CreateWebPaySessionRequest extends Message {
    /**
     * These DEFAULT_ values describe what an absent field means; neither constructor substitutes
     * them, so an unset field stays null in the message.
     */
    public static final String DEFAULT_CHANNEL = "";
    public static final String DEFAULT_LOCALE = "";
    public static final String DEFAULT_PRODUCT_ID = "";
    public static final String DEFAULT_PROVIDER = "";
    public static final String DEFAULT_RETURN_URL = "";
    public static final Long DEFAULT_UID = 0L;

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 5, type = Datatype.STRING)
    public final String channel;

    @ProtoField(tag = 6, type = Datatype.STRING)
    public final String locale;

    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.STRING)
    public final String product_id;

    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String provider;

    @ProtoField(tag = 7, type = Datatype.STRING)
    public final String return_url;

    /**
     * Declared uint64 but held in a signed Long, so wire values above Long.MAX_VALUE read back as
     * negative numbers.
     */
    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long uid;

    /**
     * Performs no required-field check: a null uid or product_id passes through here even though
     * build would reject it.
     */
    public CreateWebPaySessionRequest(Long uid, String product_id, String provider, String channel,
            String locale, String return_url) {
        this.uid = uid;
        this.product_id = product_id;
        this.provider = provider;
        this.channel = channel;
        this.locale = locale;
        this.return_url = return_url;
    }

    private CreateWebPaySessionRequest(Builder builder) {
        this(builder.uid, builder.product_id, builder.provider, builder.channel, builder.locale,
                builder.return_url);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CreateWebPaySessionRequest)) {
            return false;
        }

        CreateWebPaySessionRequest another = (CreateWebPaySessionRequest) other;
        // The inherited equals helper treats two nulls as equal, so messages with the same fields
        // unset compare equal.
        return equals(uid, another.uid)
                && equals(product_id, another.product_id)
                && equals(provider, another.provider)
                && equals(channel, another.channel)
                && equals(locale, another.locale)
                && equals(return_url, another.return_url);
    }

    @Override
    public int hashCode() {
        // Zero marks the hash as not yet computed. Example: with only uid = 1 set, result starts
        // at 1 and is multiplied by 37 five times with nothing added, giving 69343957, which is
        // stored for later calls.
        int result = hashCode;
        if (result == 0) {
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (product_id != null ? product_id.hashCode() : 0);
            result = result * 37 + (provider != null ? provider.hashCode() : 0);
            result = result * 37 + (channel != null ? channel.hashCode() : 0);
            result = result * 37 + (locale != null ? locale.hashCode() : 0);
            result = result * 37 + (return_url != null ? return_url.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CreateWebPaySessionRequest> {
        public String channel;

        public String locale;

        public String product_id;

        public String provider;

        public String return_url;

        public Long uid;

        public Builder() {
        }

        public Builder(CreateWebPaySessionRequest message) {
            super(message);
            // A null message leaves every field null, the same as the no-argument constructor.
            if (message == null) {
                return;
            }
            this.uid = message.uid;
            this.product_id = message.product_id;
            this.provider = message.provider;
            this.channel = message.channel;
            this.locale = message.locale;
            this.return_url = message.return_url;
        }

        @Override
        public CreateWebPaySessionRequest build() {
            // checkRequiredFields fails if uid or product_id is still null, so build never returns
            // a message missing either.
            checkRequiredFields();
            return new CreateWebPaySessionRequest(this);
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder locale(String locale) {
            this.locale = locale;
            return this;
        }

        public Builder product_id(String product_id) {
            this.product_id = product_id;
            return this;
        }

        public Builder provider(String provider) {
            this.provider = provider;
            return this;
        }

        public Builder return_url(String return_url) {
            this.return_url = return_url;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }
    }
}
