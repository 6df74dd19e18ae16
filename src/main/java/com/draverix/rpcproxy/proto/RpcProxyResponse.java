/*
 * Immutable Wire protobuf message for a server reply: a required int32 return code and optional
 * response bytes. Its Builder fills both values, and build() rejects a null ret. equals and
 * hashCode use both fields, with the hash cached in the inherited Message field.
 */
package com.draverix.rpcproxy.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * 服务端返回reponse
 */
public final class RpcProxyResponse extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Protobuf defaults for ret and rspdata; unset fields stay null.
     */
    public static final Integer DEFAULT_RET = 0;
    public static final ByteString DEFAULT_RSPDATA = ByteString.EMPTY;

    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString rspdata;

    public RpcProxyResponse(Integer ret, ByteString rspdata) {
        this.ret = ret;
        this.rspdata = rspdata;
    }

    /**
     * setBuilder keeps any unknown fields the builder collected.
     */
    private RpcProxyResponse(Builder builder) {
        this(builder.ret, builder.rspdata);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RpcProxyResponse)) return false;
        RpcProxyResponse o = (RpcProxyResponse) other;
        return equals(ret, o.ret)
                && equals(rspdata, o.rspdata);
    }


    @Override
    public int hashCode() {
        // Zero marks an uncomputed hash, so a response with ret 0 and no rspdata, whose hash is 0
        // * 37 + 0 = 0, is rehashed on every call.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (rspdata != null ? rspdata.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RpcProxyResponse> {
        public Integer ret;
        public ByteString rspdata;

        public Builder() {
        }

        /**
         * Copies both field references from an existing message; with null, both fields stay
         * unset.
         */
        public Builder(RpcProxyResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.rspdata = message.rspdata;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder rspdata(ByteString rspdata) {
            this.rspdata = rspdata;
            return this;
        }

        @Override
        public RpcProxyResponse build() {
            // Fails while ret is null; rspdata is optional.
            checkRequiredFields();
            return new RpcProxyResponse(this);
        }
    }
}
