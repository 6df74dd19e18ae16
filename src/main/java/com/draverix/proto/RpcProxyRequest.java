/*
 * Wire protobuf message for a proxied RPC request: uid (tag 1), token (2), proxy method name (3,
 * required), parameter bytes (4, required) and client device info (5). Callers fill a Builder,
 * whose build checks the required fields and then copies the values into the final message fields.
 * equals compares all five fields. hashCode combines them and caches the result in the inherited
 * hashCode field.
 */
package com.draverix.proto;

import com.draverix.base.ClientInfo;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class RpcProxyRequest extends Message {
    public static final String DEFAULT_PROXYMETHOD = "";
    /**
     * Defaults are empty bytes for proxyparam and 0 for uid, set in the static block below.
     */
    public static final ByteString DEFAULT_PROXYPARAM;
    public static final String DEFAULT_TOKEN = "";
    public static final Long DEFAULT_UID;
    private static final long serialVersionUID = 0;
    @ProtoField(tag = 5)
    public final ClientInfo devinfo;
    /**
     * Tags 3 and 4 are REQUIRED, so build rejects a request that lacks either.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag =  3, type = Message.Datatype.STRING)
    public final String proxymethod;
    @ProtoField(label = Message.Label.REQUIRED, tag =  4, type = Message.Datatype.BYTES)
    public final ByteString proxyparam;
    @ProtoField(tag =  2, type = Message.Datatype.STRING)
    public final String token;
    /**
     * Declared UINT64 on the wire but held as a Java Long.
     */
    @ProtoField(tag =  1, type = Message.Datatype.UINT64)
    public final Long uid;

    static {
        DEFAULT_UID = 0L;
        DEFAULT_PROXYPARAM = ByteString.EMPTY;
    }



    /**
     * Mutable holder whose setters return the builder so calls can be chained.
     */
    public static final class Builder extends Message.Builder<RpcProxyRequest> {
        public ClientInfo devinfo;
        public String proxymethod;
        public ByteString proxyparam;
        public String token;
        public Long uid;

        public Builder() {
        }

        public Builder(RpcProxyRequest rpcProxyRequest) {
            super(rpcProxyRequest);
            // A null source leaves every field null.
            if (rpcProxyRequest != null) {
                this.uid = rpcProxyRequest.uid;
                this.token = rpcProxyRequest.token;
                this.proxymethod = rpcProxyRequest.proxymethod;
                this.proxyparam = rpcProxyRequest.proxyparam;
                this.devinfo = rpcProxyRequest.devinfo;
            }
        }

        public final Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public final Builder token(String token) {
            this.token = token;
            return this;
        }

        public final Builder proxymethod(String proxymethod) {
            this.proxymethod = proxymethod;
            return this;
        }

        public final Builder proxyparam(ByteString proxyparam) {
            this.proxyparam = proxyparam;
            return this;
        }

        public final Builder devinfo(ClientInfo devinfo) {
            this.devinfo = devinfo;
            return this;
        }

        @Override // com.squareup.wire.Message.Builder
        public final RpcProxyRequest build() {
            // checkRequiredFields rejects the builder when proxymethod or proxyparam is null,
            // before any message is created.
            checkRequiredFields();
            return new RpcProxyRequest(this);
        }
    }

    /**
     * This public constructor takes the values as given and does not check the required fields.
     */
    public RpcProxyRequest(Long uid, String token, String proxymethod, ByteString proxyparam, ClientInfo devinfo) {
        this.uid = uid;
        this.token = token;
        this.proxymethod = proxymethod;
        this.proxyparam = proxyparam;
        this.devinfo = devinfo;
    }

    private RpcProxyRequest(Builder builder) {
        this(builder.uid, builder.token, builder.proxymethod, builder.proxyparam, builder.devinfo);
        // Passes the builder to the Message base after the fields are copied.
        setBuilder(builder);
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RpcProxyRequest)) {
            return false;
        }
        RpcProxyRequest rpcProxyRequest = (RpcProxyRequest) obj;
        // Two requests are equal only when all five fields match, with nulls compared by the base
        // equals helper.
        return equals(this.uid, rpcProxyRequest.uid) && equals(this.token, rpcProxyRequest.token) && equals(this.proxymethod, rpcProxyRequest.proxymethod) && equals(this.proxyparam, rpcProxyRequest.proxyparam) && equals(this.devinfo, rpcProxyRequest.devinfo);
    }

    public final int hashCode() {
        int i = this.hashCode;
        // 0 means not yet computed, so a request whose hash really is 0 is recomputed on each
        // call.
        if (i == 0) {
            Long uid = this.uid;
            int i2 = 0;
            // Each step adds the next field's hash, treating null as 0, and multiplies by 37. For
            // example, with uid 1 and everything else null: 37, then 1369, then 50653, then
            // 1874161, and the final result is 1874161.
            int h1 = (uid != null ? uid.hashCode() : 0) * 37;
            String token = this.token;
            int h2 = (h1 + (token != null ? token.hashCode() : 0)) * 37;
            String proxymethod = this.proxymethod;
            int h3 = (h2 + (proxymethod != null ? proxymethod.hashCode() : 0)) * 37;
            ByteString proxyparam = this.proxyparam;
            int h4 = (h3 + (proxyparam != null ? proxyparam.hashCode() : 0)) * 37;
            ClientInfo devinfo = this.devinfo;
            if (devinfo != null) {
                i2 = devinfo.hashCode();
            }
            i = h4 + i2;
            this.hashCode = i;
        }
        return i;
    }
}
