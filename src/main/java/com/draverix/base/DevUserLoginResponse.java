/*
 * Represents a login reply as an immutable Wire message whose only required field is ret. The
 * fields errstr, userid, accesssrvip, srvtime, clientip, ipcountry and extradata are all optional.
 * It follows the same Builder path as the other messages: setters fill public fields, build()
 * verifies ret, and the private constructor copies all eight values and lets the base class keep
 * the builder's unknown fields. equals and hashCode cover every declared field, and the hash is
 * cached after its first use.
 */
package com.draverix.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class DevUserLoginResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Defaults for each field. The constructor stores nulls unchanged, so a reader wanting 0 or an
     * empty string must fall back to these itself.
     */
    public static final Integer DEFAULT_RET = 0;
    public static final String DEFAULT_ERRSTR = "";
    public static final Long DEFAULT_USERID = 0L;
    public static final String DEFAULT_ACCESSSRVIP = "";
    public static final Long DEFAULT_SRVTIME = 0L;
    public static final String DEFAULT_CLIENTIP = "";
    public static final String DEFAULT_IPCOUNTRY = "";
    public static final ByteString DEFAULT_EXTRADATA = ByteString.EMPTY;

    /**
     * ret is INT32 and required, so build() refuses a builder without it. A negative ret encodes
     * as a ten-byte varint.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;

    /**
     * Optional fields may be null on built messages, and also on decoded ones when the sender left
     * them out.
     */
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String errstr;

    /**
     * userid and srvtime are UINT64 values held in a signed Long, so values above Long.MAX_VALUE
     * read back as negative numbers.
     */
    @ProtoField(tag = 3, type = Message.Datatype.UINT64)
    public final Long userid;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String accesssrvip;

    @ProtoField(tag = 5, type = Message.Datatype.UINT64)
    public final Long srvtime;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String clientip;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String ipcountry;

    /**
     * Tag 100 matches the tag of the request's extradata and leaves a gap after tags 1 to 7.
     */
    @ProtoField(tag = 100, type = Message.Datatype.BYTES)
    public final ByteString extradata;

    /**
     * The public constructor skips the ret check, so it can create a message that build() would
     * reject.
     */
    public DevUserLoginResponse(Integer ret, String errstr, Long userid, String accesssrvip, Long srvtime, String clientip, String ipcountry, ByteString extradata) {
        this.ret = ret;
        this.errstr = errstr;
        this.userid = userid;
        this.accesssrvip = accesssrvip;
        this.srvtime = srvtime;
        this.clientip = clientip;
        this.ipcountry = ipcountry;
        this.extradata = extradata;
    }

    private DevUserLoginResponse(Builder builder) {
        this(builder.ret, builder.errstr, builder.userid, builder.accesssrvip, builder.srvtime, builder.clientip, builder.ipcountry, builder.extradata);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DevUserLoginResponse)) return false;
        DevUserLoginResponse other = (DevUserLoginResponse) o;
        // ret is compared first. Each comparison treats two nulls as equal, and the && chain stops
        // at the first mismatch.
        return equals(ret, other.ret)
                && equals(errstr, other.errstr)
                && equals(userid, other.userid)
                && equals(accesssrvip, other.accesssrvip)
                && equals(srvtime, other.srvtime)
                && equals(clientip, other.clientip)
                && equals(ipcountry, other.ipcountry)
                && equals(extradata, other.extradata);
    }

    @Override
    public int hashCode() {
        // Zero means not yet cached. When ret is 0 and every other field is null, the result stays
        // 0, so that message rehashes on each call with the same result.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (errstr != null ? errstr.hashCode() : 0);
            result = result * 37 + (userid != null ? userid.hashCode() : 0);
            result = result * 37 + (accesssrvip != null ? accesssrvip.hashCode() : 0);
            result = result * 37 + (srvtime != null ? srvtime.hashCode() : 0);
            result = result * 37 + (clientip != null ? clientip.hashCode() : 0);
            result = result * 37 + (ipcountry != null ? ipcountry.hashCode() : 0);
            result = result * 37 + (extradata != null ? extradata.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DevUserLoginResponse> {

        public Integer ret;

        public String errstr;

        public Long userid;

        public String accesssrvip;

        public Long srvtime;

        public String clientip;

        public String ipcountry;

        public ByteString extradata;

        public Builder() {
        }

        public Builder(DevUserLoginResponse message) {
            super(message);
            // When no message is given, the builder keeps every field null, including the required
            // ret.
            if (message == null) return;
            this.ret = message.ret;
            this.errstr = message.errstr;
            this.userid = message.userid;
            this.accesssrvip = message.accesssrvip;
            this.srvtime = message.srvtime;
            this.clientip = message.clientip;
            this.ipcountry = message.ipcountry;
            this.extradata = message.extradata;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder errstr(String errstr) {
            this.errstr = errstr;
            return this;
        }

        public Builder userid(Long userid) {
            this.userid = userid;
            return this;
        }

        public Builder accesssrvip(String accesssrvip) {
            this.accesssrvip = accesssrvip;
            return this;
        }

        public Builder srvtime(Long srvtime) {
            this.srvtime = srvtime;
            return this;
        }

        public Builder clientip(String clientip) {
            this.clientip = clientip;
            return this;
        }

        public Builder ipcountry(String ipcountry) {
            this.ipcountry = ipcountry;
            return this;
        }

        public Builder extradata(ByteString extradata) {
            this.extradata = extradata;
            return this;
        }

        @Override
        public DevUserLoginResponse build() {
            // Throws when ret is null, so a built response always carries a ret code.
            checkRequiredFields();
            return new DevUserLoginResponse(this);
        }
    }

}
