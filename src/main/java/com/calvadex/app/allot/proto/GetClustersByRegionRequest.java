/*
 * Asks for the clusters of one section in one region as an immutable Wire protobuf message with
 * two REQUIRED strings, section and region. The nested Builder sets them with chained calls, and
 * build refuses to construct until both are present. equals compares section and then region, and
 * hashCode combines the two in the same order and caches the result.
 */
package com.calvadex.app.allot.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetClustersByRegionRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_SECTION = "";
    public static final String DEFAULT_REGION = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String section;

    @ProtoField(tag = 2, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String region;

    public GetClustersByRegionRequest(String section, String region) {
        this.section = section;
        this.region = region;
    }

    private GetClustersByRegionRequest(Builder builder) {
        this(builder.section, builder.region);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetClustersByRegionRequest)) return false;
        GetClustersByRegionRequest o = (GetClustersByRegionRequest) other;
        return equals(section, o.section)
                && equals(region, o.region);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = section != null ? section.hashCode() : 0;
            // Example: with both strings null the hash is 0, which is never cached, so the message
            // recomputes it on each call. With both set, the value is the section's hash times 37
            // plus the region's hash, wrapping on int overflow.
            result = result * 37 + (region != null ? region.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<GetClustersByRegionRequest> {

        public String section;
        public String region;

        public Builder() {
        }

        public Builder(GetClustersByRegionRequest message) {
            super(message);
            if (message == null) return;
            this.section = message.section;
            this.region = message.region;
        }

        public Builder section(String section) {
            this.section = section;
            return this;
        }

        public Builder region(String region) {
            this.region = region;
            return this;
        }

        @Override
        public GetClustersByRegionRequest build() {
            // Fails if either section or region is unset.
            checkRequiredFields();
            return new GetClustersByRegionRequest(this);
        }
    }
}
