/*
 * A Wire message that asks for configuration sections. It carries a list of XNetConfigMetaPB
 * entries, each a section name with a version, plus a prevFlag string. No field is labelled
 * REQUIRED, so Builder.build() constructs the message directly, without the checkRequiredFields()
 * step used by the sibling messages.
 */
package com.valtavo.peervpn.proto.app.config.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetXNetConfigRequest extends Message {

    public static final List<XNetConfigMetaPB> DEFAULT_METAS = Collections.emptyList();

    public static final String DEFAULT_PREVFLAG = "";

    private static final long serialVersionUID = 0;

    @ProtoField(tag = 1, label = Label.REPEATED, messageType = XNetConfigMetaPB.class)
    public final List<XNetConfigMetaPB> metas;

    /**
     * This field has no label and is therefore optional, so it may be null in a built message.
     */
    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String prevFlag;

    public GetXNetConfigRequest(final List<XNetConfigMetaPB> metas, final String prevFlag) {
        // metas passes through immutableCopyOf before it is stored, while prevFlag is kept as
        // given.
        this.metas = immutableCopyOf(metas);
        this.prevFlag = prevFlag;
    }

    private GetXNetConfigRequest(final Builder builder) {
        this(builder.metas, builder.prevFlag);
        setBuilder(builder);
    }

    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GetXNetConfigRequest)) {
            return false;
        }
        final GetXNetConfigRequest other = (GetXNetConfigRequest) obj;
        return equals(this.metas, other.metas) && equals(this.prevFlag, other.prevFlag);
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // A null list counts as 1 while a null string counts as 0. With both fields null the
            // hash is 1*37+0=37. The result is cached in the inherited field, with 0 meaning "not
            // yet computed".
            result = ((this.metas != null) ? this.metas.hashCode() : 1);
            result = result * 37 + ((this.prevFlag != null) ? this.prevFlag.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<GetXNetConfigRequest> {

        public List<XNetConfigMetaPB> metas;

        public String prevFlag;

        public Builder() {
        }

        public Builder(final GetXNetConfigRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            // The list goes through copyOf, while the string is assigned directly. A null message
            // leaves both fields null.
            this.metas = copyOf(message.metas);
            this.prevFlag = message.prevFlag;
        }

        @Override
        public GetXNetConfigRequest build() {
            return new GetXNetConfigRequest(this);
        }

        public GetXNetConfigRequest.Builder metas(final List<XNetConfigMetaPB> metas) {
            // The list passes through Wire's checkForNulls before it is stored, whereas
            // prevFlag(...) stores its argument as given.
            this.metas = com.squareup.wire.Message.Builder.checkForNulls(metas);
            return this;
        }

        public GetXNetConfigRequest.Builder prevFlag(final String prevFlag) {
            this.prevFlag = prevFlag;
            return this;
        }
    }
}
