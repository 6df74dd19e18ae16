/*
 * A Wire message that answers a configuration request. It carries a required integer ret, a
 * required flag string, and three repeated fields. datas holds XNetConfigDataPB entries (version,
 * section name, content), while unChanged and notFound hold plain strings. Builder.build() runs
 * the required-field check, so ret and flag must be set before building, while the lists may stay
 * unset. equals and hashCode cover all five fields in tag order, and the hash is cached in the
 * inherited hashCode field.
 */
package com.valtavo.peervpn.proto.app.config.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetXNetConfigResponse extends Message {

    public static final Integer DEFAULT_RET = 0;

    public static final List<XNetConfigDataPB> DEFAULT_DATAS = Collections.emptyList();

    public static final List<String> DEFAULT_UNCHANGED = Collections.emptyList();

    public static final List<String> DEFAULT_NOTFOUND = Collections.emptyList();

    public static final String DEFAULT_FLAG = "";

    private static final long serialVersionUID = 0;

    /**
     * ret (tag 1) and flag (tag 5) are the only REQUIRED fields. The tag numbers define the wire
     * layout and must stay as they are for encoded data to decode.
     */
    @ProtoField(tag = 1, label = Label.REQUIRED, type = Datatype.INT32)
    public final Integer ret;

    @ProtoField(tag = 2, label = Label.REPEATED, messageType = XNetConfigDataPB.class)
    public final List<XNetConfigDataPB> datas;

    @ProtoField(tag = 3, label = Label.REPEATED, type = Datatype.STRING)
    public final List<String> unChanged;

    @ProtoField(tag = 4, label = Label.REPEATED, type = Datatype.STRING)
    public final List<String> notFound;

    @ProtoField(tag = 5, label = Label.REQUIRED, type = Datatype.STRING)
    public final String flag;

    /**
     * Each list passes through immutableCopyOf, while ret and flag are stored as given. No
     * required-field check runs on this path.
     */
    public GetXNetConfigResponse(final Integer ret, final List<XNetConfigDataPB> datas, final List<String> unChanged, final List<String> notFound, final String flag) {
        this.ret = ret;
        this.datas = immutableCopyOf(datas);
        this.unChanged = immutableCopyOf(unChanged);
        this.notFound = immutableCopyOf(notFound);
        this.flag = flag;
    }

    private GetXNetConfigResponse(final Builder builder) {
        this(builder.ret, builder.datas, builder.unChanged, builder.notFound, builder.flag);
        setBuilder(builder);
    }

    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GetXNetConfigResponse)) {
            return false;
        }
        final GetXNetConfigResponse other = (GetXNetConfigResponse) obj;
        return equals(this.ret, other.ret) && equals(this.datas, other.datas) && equals(this.unChanged, other.unChanged) && equals(this.notFound, other.notFound) && equals(this.flag, other.flag);
    }

    /**
     * A null list adds 1 and a null scalar adds 0, and the running value is multiplied by 37
     * before each field after the first. For example, with ret 0 and the other four fields null:
     * 0, then 0*37+1=1, then 1*37+1=38, then 38*37+1=1407, then 1407*37+0=52059. A stored 0 means
     * "not yet computed".
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = ((this.ret != null) ? this.ret.hashCode() : 0);
            result = result * 37 + ((this.datas != null) ? this.datas.hashCode() : 1);
            result = result * 37 + ((this.unChanged != null) ? this.unChanged.hashCode() : 1);
            result = result * 37 + ((this.notFound != null) ? this.notFound.hashCode() : 1);
            result = result * 37 + ((this.flag != null) ? this.flag.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<GetXNetConfigResponse> {

        public Integer ret;

        public List<XNetConfigDataPB> datas;

        public List<String> unChanged;

        public List<String> notFound;

        public String flag;

        public Builder() {
        }

        public Builder(final GetXNetConfigResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            // The lists go through copyOf, while ret and flag are assigned directly. A null
            // message leaves every field null.
            this.datas = copyOf(message.datas);
            this.unChanged = copyOf(message.unChanged);
            this.notFound = copyOf(message.notFound);
            this.flag = message.flag;
        }

        @Override
        public GetXNetConfigResponse build() {
            // Fails the build when ret or flag is unset, before any message object is created.
            checkRequiredFields();
            return new GetXNetConfigResponse(this);
        }

        /**
         * The list setters pass their argument through checkForNulls before storing it, whereas
         * ret(...) and flag(...) store theirs as given. All setters return this for chaining.
         */
        public GetXNetConfigResponse.Builder datas(final List<XNetConfigDataPB> datas) {
            this.datas = com.squareup.wire.Message.Builder.checkForNulls(datas);
            return this;
        }

        public GetXNetConfigResponse.Builder flag(final String flag) {
            this.flag = flag;
            return this;
        }

        public GetXNetConfigResponse.Builder notFound(final List<String> notFound) {
            this.notFound = com.squareup.wire.Message.Builder.checkForNulls(notFound);
            return this;
        }

        public GetXNetConfigResponse.Builder ret(final Integer ret) {
            this.ret = ret;
            return this;
        }

        public GetXNetConfigResponse.Builder unChanged(final List<String> unChanged) {
            this.unChanged = com.squareup.wire.Message.Builder.checkForNulls(unChanged);
            return this;
        }
    }
}
