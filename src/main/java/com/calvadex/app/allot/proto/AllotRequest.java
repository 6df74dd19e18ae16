/*
 * Carries an allotment query as an immutable Wire protobuf message: an ip, a uid, a list of
 * section names and the bPrecise flag. None of its four fields is REQUIRED, so build constructs
 * the message without a required-field check and any field may be left null. The nested Builder
 * gathers the fields, and its setters return the builder for chaining. equals and hashCode cover
 * all four fields in declaration order.
 */
package com.calvadex.app.allot.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class AllotRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_IP = "";
    /**
     * The boxed defaults follow the proto field types, INT64 as Long and BOOL as Boolean, so the
     * fields themselves can hold null when unset.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final List<String> DEFAULT_SECTIONNAMES = Collections.emptyList();
    public static final Boolean DEFAULT_BPRECISE = false;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String ip;

    @ProtoField(tag = 2, type = Message.Datatype.INT64)
    public final Long uid;

    @ProtoField(tag = 3, label = Message.Label.REPEATED, type = Message.Datatype.STRING)
    public final List<String> sectionNames;

    @ProtoField(tag = 4, type = Message.Datatype.BOOL)
    public final Boolean bPrecise;

    public AllotRequest(String ip, Long uid, List<String> sectionNames, Boolean bPrecise) {
        this.ip = ip;
        this.uid = uid;
        this.sectionNames = immutableCopyOf(sectionNames);
        this.bPrecise = bPrecise;
    }

    private AllotRequest(Builder builder) {
        this(builder.ip, builder.uid, builder.sectionNames, builder.bPrecise);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AllotRequest)) return false;
        AllotRequest o = (AllotRequest) other;
        return equals(ip, o.ip)
                && equals(uid, o.uid)
                && equals(sectionNames, o.sectionNames)
                && equals(bPrecise, o.bPrecise);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ip != null ? ip.hashCode() : 0;
            // Each step multiplies by 37 before adding; a null scalar adds 0 while a null list
            // adds 1. Example: with only uid = 5L set and sectionNames an empty list, the result
            // is ((0*37+5)*37+1)*37+0 = 6882.
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (sectionNames != null ? sectionNames.hashCode() : 1);
            result = result * 37 + (bPrecise != null ? bPrecise.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<AllotRequest> {

        public String ip;
        public Long uid;
        public List<String> sectionNames;
        public Boolean bPrecise;

        public Builder() {
        }

        public Builder(AllotRequest message) {
            super(message);
            if (message == null) return;
            this.ip = message.ip;
            this.uid = message.uid;
            this.sectionNames = copyOf(message.sectionNames);
            this.bPrecise = message.bPrecise;
        }

        public Builder ip(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder sectionNames(List<String> sectionNames) {
            // checkForNulls screens the list for null elements before it is stored.
            this.sectionNames = com.squareup.wire.Message.Builder.checkForNulls(sectionNames);
            return this;
        }

        public Builder bPrecise(Boolean bPrecise) {
            this.bPrecise = bPrecise;
            return this;
        }

        @Override
        public AllotRequest build() {
            // No checkRequiredFields call here, since no field is REQUIRED.
            return new AllotRequest(this);
        }
    }
}
