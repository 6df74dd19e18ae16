/*
 * Returns a ret code and a list of SectionRegion entries as an immutable Wire protobuf message in
 * which ret is REQUIRED and sections is repeated. The nested Builder sets both with chained calls,
 * build checks that ret is present, and the private constructor passes the builder's fields to the
 * public one. equals and hashCode cover ret first and then sections.
 */
package com.calvadex.app.allot.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetClusterRegionsResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final List<SectionRegion> DEFAULT_SECTIONS = Collections.emptyList();

    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;

    @ProtoField(tag = 2, label = Message.Label.REPEATED, messageType = SectionRegion.class)
    public final List<SectionRegion> sections;

    public GetClusterRegionsResponse(Integer ret, List<SectionRegion> sections) {
        this.ret = ret;
        this.sections = immutableCopyOf(sections);
    }

    private GetClusterRegionsResponse(Builder builder) {
        this(builder.ret, builder.sections);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetClusterRegionsResponse)) return false;
        GetClusterRegionsResponse o = (GetClusterRegionsResponse) other;
        return equals(ret, o.ret)
                && equals(sections, o.sections);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // Example: ret = 2 with an empty sections list gives 2*37 + 1 = 75, because an empty
            // List hashes to 1.
            result = result * 37 + (sections != null ? sections.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<GetClusterRegionsResponse> {

        public Integer ret;
        public List<SectionRegion> sections;

        public Builder() {
        }

        public Builder(GetClusterRegionsResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            // A null message leaves both builder fields unset; otherwise sections passes through
            // copyOf while ret is taken as is.
            this.sections = copyOf(message.sections);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder sections(List<SectionRegion> sections) {
            // checkForNulls screens the list for null elements before it is stored.
            this.sections = com.squareup.wire.Message.Builder.checkForNulls(sections);
            return this;
        }

        @Override
        public GetClusterRegionsResponse build() {
            // Only ret is checked here; sections is not REQUIRED.
            checkRequiredFields();
            return new GetClusterRegionsResponse(this);
        }
    }
}
