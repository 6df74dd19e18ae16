/*
 * Immutable Wire protobuf message a client sends to have the server run a proxied method. It holds
 * an optional uid and token, the required method name and its encoded parameter bytes, and
 * optional client info. The nested Builder gathers the fields, and build() checks the two REQUIRED
 * ones before passing them to the private constructor; the public constructor skips that check.
 * equals and hashCode cover all five fields, and the hash is cached in the inherited Message
 * field.
 */
package com.draverix.rpcproxy.proto;

import com.draverix.proto.base.ClientInfo;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * 客户端发送给服务端
 */
public final class RpcProxyRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_TOKEN = "";
    public static final String DEFAULT_PROXYMETHOD = "";
    public static final ByteString DEFAULT_PROXYPARAM = ByteString.EMPTY;

    /**
     * uint64 is stored in a signed Long, so values above Long.MAX_VALUE appear negative.
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT64)
    public final Long uid;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String token;

    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String proxymethod;

    @ProtoField(tag = 4, type = Datatype.BYTES, label = Label.REQUIRED)
    public final ByteString proxyparam;

    /**
     * An optional message-typed field, unlike the required devInfo of XNetHttpCallProxyRequest, so
     * a request built without it still passes build().
     */
    @ProtoField(tag = 5)
    public final ClientInfo devinfo;

    public RpcProxyRequest(Long uid, String token, String proxymethod, ByteString proxyparam, ClientInfo devinfo) {
        this.uid = uid;
        this.token = token;
        this.proxymethod = proxymethod;
        this.proxyparam = proxyparam;
        this.devinfo = devinfo;
    }

    private RpcProxyRequest(Builder builder) {
        this(builder.uid, builder.token, builder.proxymethod, builder.proxyparam, builder.devinfo);
        // setBuilder carries the builder's unknown fields into the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RpcProxyRequest)) return false;
        RpcProxyRequest o = (RpcProxyRequest) other;
        return equals(uid, o.uid)
                && equals(token, o.token)
                && equals(proxymethod, o.proxymethod)
                && equals(proxyparam, o.proxyparam)
                && equals(devinfo, o.devinfo);
    }

    @Override
    public int hashCode() {
        // A zero cached value triggers recomputation. Example: with only uid = 2L set, the result
        // goes 2, 74, 2738, 101306, 3748322 across the five fields.
        int result = hashCode;
        if (result == 0) {
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (token != null ? token.hashCode() : 0);
            result = result * 37 + (proxymethod != null ? proxymethod.hashCode() : 0);
            result = result * 37 + (proxyparam != null ? proxyparam.hashCode() : 0);
            result = result * 37 + (devinfo != null ? devinfo.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RpcProxyRequest> {

        public Long uid;
        public String token;
        public String proxymethod;
        public ByteString proxyparam;
        public ClientInfo devinfo;

        public Builder() {
        }

        /**
         * Takes each field reference from an existing message so that it can be altered and
         * rebuilt; a null message leaves every field unset.
         */
        public Builder(RpcProxyRequest message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.token = message.token;
            this.proxymethod = message.proxymethod;
            this.proxyparam = message.proxyparam;
            this.devinfo = message.devinfo;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder proxymethod(String proxymethod) {
            this.proxymethod = proxymethod;
            return this;
        }

        public Builder proxyparam(ByteString proxyparam) {
            this.proxyparam = proxyparam;
            return this;
        }

        public Builder devinfo(ClientInfo devinfo) {
            this.devinfo = devinfo;
            return this;
        }

        @Override
        public RpcProxyRequest build() {
            // Fails while proxymethod or proxyparam is null; uid, token and devinfo may be left
            // unset.
            checkRequiredFields();
            return new RpcProxyRequest(this);
        }
    }
}
