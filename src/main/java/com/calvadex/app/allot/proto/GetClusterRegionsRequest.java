/*
 * Asks for the regions of one section as an immutable Wire protobuf message with a single REQUIRED
 * sectionName field. The nested Builder sets that name and build rejects it when the name is
 * unset. equals and hashCode reduce to comparing and hashing the string.
 */
package com.calvadex.app.allot.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetClusterRegionsRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_SECTIONNAME = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String sectionName;

    public GetClusterRegionsRequest(String sectionName) {
        this.sectionName = sectionName;
    }

    private GetClusterRegionsRequest(Builder builder) {
        this(builder.sectionName);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetClusterRegionsRequest)) return false;
        GetClusterRegionsRequest o = (GetClusterRegionsRequest) other;
        return equals(sectionName, o.sectionName);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash is just the string's hash, so a null name or a sectionName whose String
            // hash is 0 leaves the cache at 0, and the value is recomputed on every call.
            result = sectionName != null ? sectionName.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<GetClusterRegionsRequest> {

        public String sectionName;

        public Builder() {
        }

        public Builder(GetClusterRegionsRequest message) {
            super(message);
            if (message == null) return;
            this.sectionName = message.sectionName;
        }

        public Builder sectionName(String sectionName) {
            this.sectionName = sectionName;
            return this;
        }

        @Override
        public GetClusterRegionsRequest build() {
            // Without this check a null sectionName would reach the constructed message.
            checkRequiredFields();
            return new GetClusterRegionsRequest(this);
        }
    }
}
