/*
 * A Wire message for one configuration section: an integer version, a section name secName and a
 * content string, all three labelled REQUIRED. Builder.build() runs the required-field check
 * before construction, so a builder missing any of the three cannot produce a message. The public
 * constructor stores whatever it is given, nulls included. equals compares the three fields in tag
 * order, and hashCode folds them with a multiplier of 37 and caches the result.
 */
package com.valtavo.peervpn.proto.app.config.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class XNetConfigDataPB extends Message {

    public static final Integer DEFAULT_VERSION = 0;

    public static final String DEFAULT_SECNAME = "";

    public static final String DEFAULT_CONTENT = "";

    private static final long serialVersionUID = 0;

    @ProtoField(tag = 1, label = Label.REQUIRED, type = Datatype.INT32)
    public final Integer version;

    @ProtoField(tag = 2, label = Label.REQUIRED, type = Datatype.STRING)
    public final String secName;

    @ProtoField(tag = 3, label = Label.REQUIRED, type = Datatype.STRING)
    public final String content;

    public XNetConfigDataPB(final Integer version, final String secName, final String content) {
        this.version = version;
        this.secName = secName;
        this.content = content;
    }

    /**
     * This constructor is reached only from Builder.build(), after checkRequiredFields() has
     * passed.
     */
    private XNetConfigDataPB(final Builder builder) {
        this(builder.version, builder.secName, builder.content);
        setBuilder(builder);
    }

    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof XNetConfigDataPB)) {
            return false;
        }
        final XNetConfigDataPB other = (XNetConfigDataPB) obj;
        return equals(this.version, other.version) && equals(this.secName, other.secName) && equals(this.content, other.content);
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // A null field adds 0. For example, with version 1 and the other two fields null: 1,
            // then 1*37+0=37, then 37*37+0=1369. A stored 0 means "not yet computed", so a true
            // hash of 0 is recomputed on each call.
            result = ((this.version != null) ? this.version.hashCode() : 0);
            result = result * 37 + ((this.secName != null) ? this.secName.hashCode() : 0);
            result = result * 37 + ((this.content != null) ? this.content.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<XNetConfigDataPB> {

        public Integer version;

        public String secName;

        public String content;

        public Builder() {
        }

        /**
         * Copies all three fields so that a section can be rebuilt with, for example, a new
         * version. A null message leaves the builder empty.
         */
        public Builder(final XNetConfigDataPB message) {
            super(message);
            if (message == null) {
                return;
            }
            this.version = message.version;
            this.secName = message.secName;
            this.content = message.content;
        }

        @Override
        public XNetConfigDataPB build() {
            // Rejects a build in which version, secName or content is still null.
            checkRequiredFields();
            return new XNetConfigDataPB(this);
        }

        public XNetConfigDataPB.Builder content(final String content) {
            this.content = content;
            return this;
        }

        public XNetConfigDataPB.Builder secName(final String secName) {
            this.secName = secName;
            return this;
        }

        /**
         * Each setter stores its argument as given and returns this for chaining. Passing null
         * unsets the field, so the next build() fails.
         */
        public XNetConfigDataPB.Builder version(final Integer version) {
            this.version = version;
            return this;
        }
    }
}
