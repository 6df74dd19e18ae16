/*
 * Wire protobuf message for a proxy RPC response. It holds a required int32 return code (tag 1)
 * and optional response bytes (tag 2). It is built through its Builder, compared field by field in
 * equals, and given a cached hashCode.
 */
package com.draverix.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class RpcProxyResponse extends Message {
    /**
     * The default return code is 0, assigned in the static block below.
     */
    public static final Integer DEFAULT_RET;
    public static final ByteString DEFAULT_RSPDATA = ByteString.EMPTY;
    private static final long serialVersionUID = 0;
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer ret;
    @ProtoField(tag = 2, type = Message.Datatype.BYTES)

    public final ByteString rspdata;
    static {
        DEFAULT_RET = 0;
    }

    /**
     * The public constructor does not check that ret is present.
     */
    public RpcProxyResponse(Integer ret, ByteString rspdata) {
        this.ret = ret;
        this.rspdata = rspdata;
    }

    private RpcProxyResponse(Builder builder) {
        this(builder.ret, builder.rspdata);
        setBuilder(builder);
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RpcProxyResponse)) {
            return false;
        }
        RpcProxyResponse rpcProxyResponse = (RpcProxyResponse) obj;
        return equals(this.ret, rpcProxyResponse.ret) && equals(this.rspdata, rpcProxyResponse.rspdata);
    }

    public final int hashCode() {
        int i = this.hashCode;
        // A nonzero cached value is returned at once. A response with ret 0 and no data hashes to
        // 0, so it is recomputed each time.
        if (i != 0) {
            return i;
        }
        Integer ret = this.ret;
        int i2 = 0;
        // ret's hash times 37, plus rspdata's hash, with null counting as 0. For example, ret 5
        // with no data gives 5 × 37 = 185.
        int h1 = (ret != null ? ret.hashCode() : 0) * 37;
        ByteString rspdata = this.rspdata;
        if (rspdata != null) {
            i2 = rspdata.hashCode();
        }
        int i3 = h1 + i2;
        this.hashCode = i3;
        return i3;
    }

    public static final class Builder extends Message.Builder<RpcProxyResponse> {
        public Integer ret;
        public ByteString rspdata;

        public Builder() {
        }

        public Builder(RpcProxyResponse rpcProxyResponse) {
            super(rpcProxyResponse);
            // A null source leaves both fields null.
            if (rpcProxyResponse != null) {
                this.ret = rpcProxyResponse.ret;
                this.rspdata = rpcProxyResponse.rspdata;
            }
        }

        public final Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public final Builder rspdata(ByteString rspdata) {
            this.rspdata = rspdata;
            return this;
        }

        @Override
        public final RpcProxyResponse build() {
            // Rejects a builder whose ret is null, since tag 1 is required.
            checkRequiredFields();
            return new RpcProxyResponse(this);
        }
    }
}
