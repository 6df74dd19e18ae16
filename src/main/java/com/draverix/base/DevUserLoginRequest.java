/*
 * Represents a login request as an immutable Wire message that nests a ClientInfo describing the
 * device. A caller builds the ClientInfo first, since its own build() enforces its required
 * fields. The caller then sets it on this Builder along with uid, token and loginseq. build()
 * checks all four required fields, and the private constructor copies them together with the
 * optional extradata. Equality and hashing include the nested ClientInfo, so they depend on its
 * field-by-field comparison.
 */
package com.draverix.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class DevUserLoginRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_TOKEN = "";
    public static final Long DEFAULT_LOGINSEQ = 0L;
    /**
     * ByteString.EMPTY is the default for extradata. As with the other defaults, nothing here
     * substitutes it for a null field.
     */
    public static final ByteString DEFAULT_EXTRADATA = ByteString.EMPTY;

    @ProtoField(tag = 1, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 2, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String token;

    /**
     * No type is given because this field is a message. Its Java type, ClientInfo, tells Wire to
     * encode it as a length-delimited nested message.
     */
    @ProtoField(tag = 3, label = Message.Label.REQUIRED)
    public final ClientInfo devInfo;

    @ProtoField(tag = 4, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long loginseq;

    /**
     * Tag 100 leaves a gap after the core tags 1 to 4. extradata holds optional opaque bytes.
     */
    @ProtoField(tag = 100, type = Message.Datatype.BYTES)
    public final ByteString extradata;

    public DevUserLoginRequest(Long uid, String token, ClientInfo devInfo, Long loginseq, ByteString extradata) {
        this.uid = uid;
        this.token = token;
        this.devInfo = devInfo;
        this.loginseq = loginseq;
        this.extradata = extradata;
    }

    private DevUserLoginRequest(Builder builder) {
        this(builder.uid, builder.token, builder.devInfo, builder.loginseq, builder.extradata);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DevUserLoginRequest)) return false;
        DevUserLoginRequest other = (DevUserLoginRequest) o;
        return equals(uid, other.uid)
                && equals(token, other.token)
                && equals(devInfo, other.devInfo)
                && equals(loginseq, other.loginseq)
                && equals(extradata, other.extradata);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (token != null ? token.hashCode() : 0);
            // Delegates to ClientInfo.hashCode, so that message's cached value is reused once it
            // has been computed.
            result = result * 37 + (devInfo != null ? devInfo.hashCode() : 0);
            result = result * 37 + (loginseq != null ? loginseq.hashCode() : 0);
            result = result * 37 + (extradata != null ? extradata.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DevUserLoginRequest> {

        public Long uid;

        public String token;

        public ClientInfo devInfo;

        public Long loginseq;

        public ByteString extradata;

        public Builder() {
        }

        public Builder(DevUserLoginRequest message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.token = message.token;
            // Shares the ClientInfo reference rather than copying it. Its fields are final, so the
            // copy cannot change it.
            this.devInfo = message.devInfo;
            this.loginseq = message.loginseq;
            this.extradata = message.extradata;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder devInfo(ClientInfo devInfo) {
            this.devInfo = devInfo;
            return this;
        }

        public Builder loginseq(Long loginseq) {
            this.loginseq = loginseq;
            return this;
        }

        public Builder extradata(ByteString extradata) {
            this.extradata = extradata;
            return this;
        }

        @Override
        public DevUserLoginRequest build() {
            // Requires uid, token, devInfo and loginseq to be non-null. A ClientInfo made through
            // its public constructor is not checked again here.
            checkRequiredFields();
            return new DevUserLoginRequest(this);
        }
    }

}
