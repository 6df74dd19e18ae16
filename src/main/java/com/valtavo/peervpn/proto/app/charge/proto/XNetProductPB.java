/*
 * A Wire protobuf message for one product entry: a string ID, a duration, four integer price
 * fields, a hot value, a name, a description and a duration type. Each field is tied to a numeric
 * tag that fixes its place on the wire. Instances cannot change once made, and they come either
 * from the public constructor or from Builder. Builder.build() runs the required-field check
 * before it hands its fields to the private constructor. equals and hashCode both walk all ten
 * fields in tag order, and hashCode caches its result in the inherited hashCode field.
 */
package com.valtavo.peervpn.proto.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class XNetProductPB extends Message {

    /**
     * Each DEFAULT_ constant holds the empty or zero value for a field, but nothing in this class
     * applies them, so a field that is not set stays null here.
     */
    public static final String DEFAULT_PRODUCTNAME = "";

    public static final String DEFAULT_PRODUCT_DESC = "";

    public static final String DEFAULT_PRODUCT_ID = "";

    public static final Integer DEFAULT_DURATIONTYPE = 0;

    public static final Integer DEFAULT_HOT = 0;

    public static final Integer DEFAULT_RMBORIGPRICE = 0;

    public static final Integer DEFAULT_RMBPRICE = 0;

    public static final Integer DEFAULT_ORIGPRICE = 0;

    public static final Integer DEFAULT_PRICE = 0;

    public static final Long DEFAULT_DURATION = 0L;

    private static final long serialVersionUID = 0;

    @ProtoField(tag = 8, label = Label.OPTIONAL, type = Datatype.STRING)
    public final String productname;

    @ProtoField(tag = 6, label = Label.OPTIONAL, type = Datatype.STRING)
    public final String product_desc;

    /**
     * product_id, duration and price are the only fields labelled REQUIRED. Fields are identified
     * on the wire by tag number, not by declaration order, so renumbering a tag breaks decoding of
     * messages encoded with the old numbers. Tag 4 is not used.
     */
    @ProtoField(tag = 1, label = Label.REQUIRED, type = Datatype.STRING)
    public final String product_id;

    @ProtoField(tag = 9, label = Label.OPTIONAL, type = Datatype.INT32)
    public final Integer durationtype;

    @ProtoField(tag = 5, label = Label.OPTIONAL, type = Datatype.INT32)
    public final Integer hot;

    @ProtoField(tag = 10, label = Label.OPTIONAL, type = Datatype.INT32)
    public final Integer rmborigprice;

    @ProtoField(tag = 11, label = Label.OPTIONAL, type = Datatype.INT32)
    public final Integer rmbprice;

    @ProtoField(tag = 7, label = Label.OPTIONAL, type = Datatype.INT32)
    public final Integer origprice;

    @ProtoField(tag = 3, label = Label.REQUIRED, type = Datatype.INT32)
    public final Integer price;

    /**
     * This field is encoded as uint64 but held in a signed Long, so a wire value above
     * 9223372036854775807 reads back as a negative number.
     */
    @ProtoField(tag = 2, label = Label.REQUIRED, type = Datatype.UINT64)
    public final Long duration;

    /**
     * The parameters follow tag order (1, 2, 3, 5 to 11). Every argument is stored as given,
     * including null, and no required-field check runs here.
     */
    public XNetProductPB(final String product_id, final Long duration, final Integer price, final Integer hot, final String product_desc, final Integer origprice, final String productname, final Integer durationtype, final Integer rmborigprice, final Integer rmbprice) {
        this.product_id = product_id;
        this.duration = duration;
        this.price = price;
        this.hot = hot;
        this.product_desc = product_desc;
        this.origprice = origprice;
        this.productname = productname;
        this.durationtype = durationtype;
        this.rmborigprice = rmborigprice;
        this.rmbprice = rmbprice;
    }

    /**
     * This constructor is reached only from Builder.build(), after checkRequiredFields() has
     * passed.
     */
    private XNetProductPB(final Builder builder) {
        this(builder.product_id, builder.duration, builder.price, builder.hot, builder.product_desc, builder.origprice, builder.productname, builder.durationtype, builder.rmborigprice, builder.rmbprice);
        setBuilder(builder);
    }

    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof XNetProductPB)) {
            return false;
        }
        final XNetProductPB other = (XNetProductPB) obj;
        // The fields are compared in tag order, and && stops at the first pair that differs.
        return equals(this.product_id, other.product_id) && equals(this.duration, other.duration) && equals(this.price, other.price) && equals(this.hot, other.hot) && equals(this.product_desc, other.product_desc) && equals(this.origprice, other.origprice) && equals(this.productname, other.productname) && equals(this.durationtype, other.durationtype) && equals(this.rmborigprice, other.rmborigprice) && equals(this.rmbprice, other.rmbprice);
    }

    /**
     * The fields are final, so the hash is computed once and stored, with 0 meaning "not yet
     * computed". A message whose true hash is 0 simply recomputes the same value on each call. A
     * null field adds 0, and each later field multiplies the running value by 37, wrapping on int
     * overflow. For example, with product_id "a" (hash 97) and duration 2L, the value is
     * 97*37+2=3591 before price is folded in.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = ((this.product_id != null) ? this.product_id.hashCode() : 0);
            result = result * 37 + ((this.duration != null) ? this.duration.hashCode() : 0);
            result = result * 37 + ((this.price != null) ? this.price.hashCode() : 0);
            result = result * 37 + ((this.hot != null) ? this.hot.hashCode() : 0);
            result = result * 37 + ((this.product_desc != null) ? this.product_desc.hashCode() : 0);
            result = result * 37 + ((this.origprice != null) ? this.origprice.hashCode() : 0);
            result = result * 37 + ((this.productname != null) ? this.productname.hashCode() : 0);
            result = result * 37 + ((this.durationtype != null) ? this.durationtype.hashCode() : 0);
            result = result * 37 + ((this.rmborigprice != null) ? this.rmborigprice.hashCode() : 0);
            result = result * 37 + ((this.rmbprice != null) ? this.rmbprice.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    /**
     * This is the mutable counterpart of the message, filled through its public fields or its
     * chained setters. Nothing is checked until build().
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<XNetProductPB> {

        public String productname;

        public String product_desc;

        public String product_id;

        public Integer durationtype;

        public Integer hot;

        public Integer rmborigprice;

        public Integer rmbprice;

        public Integer origprice;

        public Integer price;

        public Long duration;

        public Builder() {
        }

        /**
         * Seeds a builder from an existing message so a few fields can be changed and a new
         * message built. A null message leaves every field null, the same as the no-argument
         * constructor.
         */
        public Builder(final XNetProductPB message) {
            super(message);
            if (message == null) {
                return;
            }
            this.product_id = message.product_id;
            this.duration = message.duration;
            this.price = message.price;
            this.hot = message.hot;
            this.product_desc = message.product_desc;
            this.origprice = message.origprice;
            this.productname = message.productname;
            this.durationtype = message.durationtype;
            this.rmborigprice = message.rmborigprice;
            this.rmbprice = message.rmbprice;
        }

        @Override
        public XNetProductPB build() {
            // Runs before construction, so build() fails if product_id, duration or price is unset
            // instead of returning a message that lacks them.
            checkRequiredFields();
            return new XNetProductPB(this);
        }

        /**
         * Each setter assigns one field as given and returns this for chaining. Passing null
         * clears the field, and the order of the calls does not matter.
         */
        public XNetProductPB.Builder duration(final Long duration) {
            this.duration = duration;
            return this;
        }

        public XNetProductPB.Builder durationtype(final Integer durationtype) {
            this.durationtype = durationtype;
            return this;
        }

        public XNetProductPB.Builder hot(final Integer hot) {
            this.hot = hot;
            return this;
        }

        public XNetProductPB.Builder origprice(final Integer origprice) {
            this.origprice = origprice;
            return this;
        }

        public XNetProductPB.Builder price(final Integer price) {
            this.price = price;
            return this;
        }

        public XNetProductPB.Builder product_desc(final String product_desc) {
            this.product_desc = product_desc;
            return this;
        }

        public XNetProductPB.Builder product_id(final String product_id) {
            this.product_id = product_id;
            return this;
        }

        public XNetProductPB.Builder productname(final String productname) {
            this.productname = productname;
            return this;
        }

        public XNetProductPB.Builder rmborigprice(final Integer rmborigprice) {
            this.rmborigprice = rmborigprice;
            return this;
        }

        public XNetProductPB.Builder rmbprice(final Integer rmbprice) {
            this.rmbprice = rmbprice;
            return this;
        }
    }
}
