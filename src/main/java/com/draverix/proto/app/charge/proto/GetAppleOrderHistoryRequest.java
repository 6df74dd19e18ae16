/*
 * Carries the single uid whose order history is requested, as a Wire message whose Builder must
 * have uid set before build() succeeds. The uid sits at tag 2, and no tag 1 is declared.
 */
package com.draverix.proto.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetAppleOrderHistoryRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;

    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    private GetAppleOrderHistoryRequest(Builder builder) {
        this(builder.uid);
        setBuilder(builder);
    }

    public GetAppleOrderHistoryRequest(Long uid) {
        this.uid = uid;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetAppleOrderHistoryRequest)) return false;
        GetAppleOrderHistoryRequest o = (GetAppleOrderHistoryRequest) other;
        return equals(uid, o.uid);
    }

    /**
     * The hash is cached in the inherited hashCode field. A uid of 5 hashes to 5 through
     * Long.hashCode. A uid of 0 gives 0 and is recomputed on each call, because 0 marks an empty
     * cache.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = uid != null ? uid.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetAppleOrderHistoryRequest> {

        public Long uid;

        public Builder() {
        }

        public Builder(GetAppleOrderHistoryRequest message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        @Override
        public GetAppleOrderHistoryRequest build() {
            checkRequiredFields();
            return new GetAppleOrderHistoryRequest(this);
        }
    }
}
