/*
 * Immutable Wire request with a single required int32 holder at tag 1, built through its Builder.
 * Both equals and hashCode depend on holder alone.
 */
package com.valtavo.peervpn.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class XNetActiveAnonymousRequest extends Message {
    public static final Integer DEFAULT_HOLDER = Integer.valueOf(0);
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer holder;
    private static final long serialVersionUID = 0;

    public XNetActiveAnonymousRequest(Builder builder, int i) {
        this(builder);
    }

    public XNetActiveAnonymousRequest(Integer holder) {
        this.holder = holder;
    }

    private XNetActiveAnonymousRequest(Builder builder) {
        this(builder.holder);
        setBuilder(builder);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof XNetActiveAnonymousRequest) {
            // Null-safe comparison of the only field; a null holder equals another null holder.
            return equals(this.holder, ((XNetActiveAnonymousRequest) obj).holder);
        }
        return false;
    }

    public int hashCode() {
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // With one field there is no 37 fold: the hash is holder's own hash, 7 for holder 7, and 0
        // for null or holder 0, which is then recomputed on every call.
        int i2 = 0;
        if (this.holder != null) {
            i2 = this.holder.hashCode();
        }
        this.hashCode = i2;
        return i2;
    }

    public static final class Builder extends Message.Builder<XNetActiveAnonymousRequest> {
        public Integer holder;

        public Builder() {
        }

        public Builder(XNetActiveAnonymousRequest request) {
            super(request);
            if (request == null) {
                return;
            }
            this.holder = request.holder;
        }

        @Override
        public XNetActiveAnonymousRequest build() {
            // Throws while holder is null, so build() never returns a request without it.
            checkRequiredFields();
            return new XNetActiveAnonymousRequest(this, 0);
        }

        public Builder holder(Integer holder) {
            this.holder = holder;
            return this;
        }
    }
}
