/*
 * Immutable Wire protobuf message for a client's call to a server RPC over HTTP. It carries
 * identity fields (appkey, uid, token), the target method name, the already-encoded parameter
 * bytes and device info. Instances come either from the public constructor or from the nested
 * Builder, whose build() checks the three REQUIRED fields before passing its values to the private
 * constructor. equals and hashCode cover all six fields, and the hash is cached in the inherited
 * Message field after it is first computed.
 */
package com.draverix.proto.rpchttpproxy.proto;

import com.draverix.proto.imcommdata.proto.XNetClientDevInfo;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * 客户端调用服务端Rpc
 */
public final class XNetHttpCallProxyRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Protobuf default values for the scalar fields; the fields themselves stay null when they are
     * not set.
     */
    public static final String DEFAULT_APPKEY = "";
    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_TOKEN = "";
    public static final String DEFAULT_RPCMETHOD = "";
    public static final ByteString DEFAULT_RPCPARAM = ByteString.EMPTY;

    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String appkey;

    /**
     * uint64 on the wire is held in a signed Long, so values above Long.MAX_VALUE read back as
     * negative numbers.
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String token;

    @ProtoField(tag = 4, type = Message.Datatype.STRING, label = Label.REQUIRED)
    public final String rpcmethod;

    @ProtoField(tag = 5, type = Datatype.BYTES, label = Label.REQUIRED)
    public final ByteString rpcparam;

    /**
     * The wire type of this message-typed field comes from its declared Java type, so no Datatype
     * is given; because it is REQUIRED, build() fails while it is null.
     */
    @ProtoField(tag = 6, label = Label.REQUIRED)
    public final XNetClientDevInfo devInfo;

    /**
     * This constructor does no required-field check; only Builder.build() runs
     * checkRequiredFields.
     */
    public XNetHttpCallProxyRequest(String appkey, Long uid, String token, String rpcmethod, ByteString rpcparam, XNetClientDevInfo devInfo) {
        this.appkey = appkey;
        this.uid = uid;
        this.token = token;
        this.rpcmethod = rpcmethod;
        this.rpcparam = rpcparam;
        this.devInfo = devInfo;
    }

    private XNetHttpCallProxyRequest(Builder builder) {
        this(builder.appkey, builder.uid, builder.token, builder.rpcmethod, builder.rpcparam, builder.devInfo);
        // setBuilder carries over the unknown fields gathered by the builder, so tags this class
        // does not declare survive re-encoding.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof XNetHttpCallProxyRequest)) return false;
        XNetHttpCallProxyRequest o = (XNetHttpCallProxyRequest) other;
        return equals(appkey, o.appkey)
                && equals(uid, o.uid)
                && equals(token, o.token)
                && equals(rpcmethod, o.rpcmethod)
                && equals(rpcparam, o.rpcparam)
                && equals(devInfo, o.devInfo);
    }

    @Override
    public int hashCode() {
        // Zero in the cached field means "not yet computed", so a message whose hash really is
        // zero, such as one with every field null, is recomputed on each call. Example: with only
        // uid = 1L set, the result goes 0, 1, 37, 1369, 50653, 1874161 across the six fields.
        int result = hashCode;
        if (result == 0) {
            result = appkey != null ? appkey.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (token != null ? token.hashCode() : 0);
            result = result * 37 + (rpcmethod != null ? rpcmethod.hashCode() : 0);
            result = result * 37 + (rpcparam != null ? rpcparam.hashCode() : 0);
            result = result * 37 + (devInfo != null ? devInfo.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<XNetHttpCallProxyRequest> {

        public String appkey;
        public Long uid;
        public String token;
        public String rpcmethod;
        public ByteString rpcparam;
        public XNetClientDevInfo devInfo;

        public Builder() {
        }

        /**
         * Copies each field reference from an existing message so that one value can be changed
         * and the message rebuilt; with a null message, every field stays unset.
         */
        public Builder(XNetHttpCallProxyRequest message) {
            super(message);
            if (message == null) return;
            this.appkey = message.appkey;
            this.uid = message.uid;
            this.token = message.token;
            this.rpcmethod = message.rpcmethod;
            this.rpcparam = message.rpcparam;
            this.devInfo = message.devInfo;
        }

        public Builder appkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder rpcmethod(String rpcmethod) {
            this.rpcmethod = rpcmethod;
            return this;
        }

        public Builder rpcparam(ByteString rpcparam) {
            this.rpcparam = rpcparam;
            return this;
        }

        public Builder devInfo(XNetClientDevInfo devInfo) {
            this.devInfo = devInfo;
            return this;
        }

        @Override
        public XNetHttpCallProxyRequest build() {
            // Fails while rpcmethod, rpcparam or devInfo is null, so no instance built through the
            // Builder lacks them.
            checkRequiredFields();
            return new XNetHttpCallProxyRequest(this);
        }
    }
}
