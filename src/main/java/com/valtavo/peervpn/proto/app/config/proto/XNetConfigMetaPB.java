/*
 * A Wire message that names one configuration section and its version, both fields labelled
 * REQUIRED. Lists of these form the metas field of GetXNetConfigRequest. Builder.build() runs the
 * required-field check before construction, while the public constructor accepts nulls. equals
 * compares both fields, and hashCode combines them and caches the result.
 */
package com.valtavo.peervpn.proto.app.config.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class XNetConfigMetaPB extends Message {

    public static final String DEFAULT_SECNAME = "";

    public static final Integer DEFAULT_VERSION = 0;

    private static final long serialVersionUID = 0;

    @ProtoField(tag = 1, label = Label.REQUIRED, type = Datatype.STRING)
    public final String secName;

    @ProtoField(tag = 2, label = Label.REQUIRED, type = Datatype.INT32)
    public final Integer version;

    public XNetConfigMetaPB(final String secName, final Integer version) {
        this.secName = secName;
        this.version = version;
    }

    private XNetConfigMetaPB(final Builder builder) {
        this(builder.secName, builder.version);
        setBuilder(builder);
    }

    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof XNetConfigMetaPB)) {
            return false;
        }
        final XNetConfigMetaPB other = (XNetConfigMetaPB) obj;
        return equals(this.secName, other.secName) && equals(this.version, other.version);
    }

    /**
     * For example, with secName "a" (hash 97) and version 2, the hash is 97*37+2=3591. A null
     * field adds 0, and a stored 0 means "not yet computed".
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = ((this.secName != null) ? this.secName.hashCode() : 0);
            result = result * 37 + ((this.version != null) ? this.version.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<XNetConfigMetaPB> {

        public String secName;

        public Integer version;

        public Builder() {
        }

        /**
         * Copies both fields from the message, and a null message leaves the builder empty.
         */
        public Builder(final XNetConfigMetaPB message) {
            super(message);
            if (message == null) {
                return;
            }
            this.secName = message.secName;
            this.version = message.version;
        }

        @Override
        public XNetConfigMetaPB build() {
            // Fails the build if secName or version is still null.
            checkRequiredFields();
            return new XNetConfigMetaPB(this);
        }

        public XNetConfigMetaPB.Builder secName(final String secName) {
            this.secName = secName;
            return this;
        }

        public XNetConfigMetaPB.Builder version(final Integer version) {
            this.version = version;
            return this;
        }
    }
}
