/*
 * Immutable Wire protobuf message for the server's reply to the proxied HTTP RPC call: a required
 * int32 result code and optional raw response bytes. The nested Builder collects both values, and
 * build() refuses to proceed while ret is missing. equals and hashCode compare both fields, and
 * the hash is cached in the inherited Message field.
 */
package com.draverix.proto.rpchttpproxy.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * 服务端返回
 */
public final class XNetHttpCallProxyResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Protobuf defaults for the two fields; the fields themselves stay null when unset.
     */
    public static final Integer DEFAULT_RET = 0;
    public static final ByteString DEFAULT_RPCRSP = ByteString.EMPTY;

    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString rpcrsp;

    public XNetHttpCallProxyResponse(Integer ret, ByteString rpcrsp) {
        this.ret = ret;
        this.rpcrsp = rpcrsp;
    }

    /**
     * setBuilder keeps the unknown fields the builder collected.
     */
    private XNetHttpCallProxyResponse(Builder builder) {
        this(builder.ret, builder.rpcrsp);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof XNetHttpCallProxyResponse)) return false;
        XNetHttpCallProxyResponse o = (XNetHttpCallProxyResponse) other;
        return equals(ret, o.ret)
                && equals(rpcrsp, o.rpcrsp);
    }

    @Override
    public int hashCode() {
        // Zero means the hash is not yet computed. Example: ret = 1 with rpcrsp null gives 1 * 37
        // + 0 = 37.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (rpcrsp != null ? rpcrsp.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<XNetHttpCallProxyResponse> {

        public Integer ret;
        public ByteString rpcrsp;

        public Builder() {
        }

        public Builder(XNetHttpCallProxyResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.rpcrsp = message.rpcrsp;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder rpcrsp(ByteString rpcrsp) {
            this.rpcrsp = rpcrsp;
            return this;
        }

        @Override
        public XNetHttpCallProxyResponse build() {
            // Fails while ret is null; rpcrsp may stay null.
            checkRequiredFields();
            return new XNetHttpCallProxyResponse(this);
        }
    }
}
