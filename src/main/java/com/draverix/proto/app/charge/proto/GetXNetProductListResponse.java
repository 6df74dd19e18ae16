/*
 * Returns a result code, a list of XNetProductPB entries and two optional values, androidPayload
 * and showpricetype, as one Wire message. Only ret is required. androidPayload and showpricetype
 * may stay null, because this class never applies the DEFAULT_ constants, so readers must handle
 * null themselves. Values flow from Builder setters through build() and the private constructor
 * into final fields.
 */
package com.draverix.proto.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetXNetProductListResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final List<XNetProductPB> DEFAULT_PRODUCT_LIST = Collections.emptyList();
    public static final String DEFAULT_ANDROIDPAYLOAD = "";
    public static final Integer DEFAULT_SHOWPRICETYPE = 0;

    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;

    @ProtoField(tag = 2, messageType = XNetProductPB.class, label = Message.Label.REPEATED)
    public final List<XNetProductPB> product_list;

    /**
     * Optional fields carry no label, so checkRequiredFields ignores them and an unset value stays
     * null.
     */
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String androidPayload;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer showpricetype;

    private GetXNetProductListResponse(Builder builder) {
        this(builder.ret, builder.product_list, builder.androidPayload, builder.showpricetype);
        setBuilder(builder);
    }

    public GetXNetProductListResponse(Integer ret, List<XNetProductPB> product_list, String androidPayload, Integer showpricetype) {
        this.ret = ret;
        // The product list goes through immutableCopyOf on both the builder path and the public
        // constructor path.
        this.product_list = immutableCopyOf(product_list);
        this.androidPayload = androidPayload;
        this.showpricetype = showpricetype;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetXNetProductListResponse)) return false;
        GetXNetProductListResponse o = (GetXNetProductListResponse) other;
        return equals(ret, o.ret)
                && equals(product_list, o.product_list)
                && equals(androidPayload, o.androidPayload)
                && equals(showpricetype, o.showpricetype);
    }

    /**
     * A null product_list adds 1 while null scalars add 0. With ret 0, product_list null,
     * androidPayload null and showpricetype 2, the hash runs 0, 1, 37, 1371.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (product_list != null ? product_list.hashCode() : 1);
            result = result * 37 + (androidPayload != null ? androidPayload.hashCode() : 0);
            result = result * 37 + (showpricetype != null ? showpricetype.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetXNetProductListResponse> {

        public Integer ret;
        public List<XNetProductPB> product_list;
        public String androidPayload;
        public Integer showpricetype;

        public Builder() {
        }

        /**
         * A null message gives an empty builder. Otherwise each field is copied, with the list
         * going through copyOf.
         */
        public Builder(GetXNetProductListResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.product_list = copyOf(message.product_list);
            this.androidPayload = message.androidPayload;
            this.showpricetype = message.showpricetype;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
         * Passes the incoming list through checkForNulls before storing it.
         */
        public Builder product_list(List<XNetProductPB> product_list) {
            this.product_list = checkForNulls(product_list);
            return this;
        }

        public Builder androidPayload(String androidPayload) {
            this.androidPayload = androidPayload;
            return this;
        }

        public Builder showpricetype(Integer showpricetype) {
            this.showpricetype = showpricetype;
            return this;
        }

        @Override
        public GetXNetProductListResponse build() {
            checkRequiredFields();
            return new GetXNetProductListResponse(this);
        }
    }
}
