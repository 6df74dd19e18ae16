/*
 * Returns the outcome of an allotment query as an immutable Wire protobuf message: an integer ret,
 * a list of AllotItem entries and a list of section name strings in notFoundSections. Only ret is
 * REQUIRED, so build rejects a builder without it, while the two repeated fields may be empty. The
 * nested Builder collects fields with chained setters, and the private constructor hands them to
 * the public one. equals and hashCode follow the three fields in declaration order.
 */
package com.calvadex.app.allot.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class AllotResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final List<AllotItem> DEFAULT_ITEMS = Collections.emptyList();
    public static final List<String> DEFAULT_NOTFOUNDSECTIONS = Collections.emptyList();

    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;

    @ProtoField(tag = 2, label = Message.Label.REPEATED, messageType = AllotItem.class)
    public final List<AllotItem> items;

    @ProtoField(tag = 3, label = Message.Label.REPEATED, type = Message.Datatype.STRING)
    public final List<String> notFoundSections;

    public AllotResponse(Integer ret, List<AllotItem> items, List<String> notFoundSections) {
        this.ret = ret;
        this.items = immutableCopyOf(items);
        this.notFoundSections = immutableCopyOf(notFoundSections);
    }

    private AllotResponse(Builder builder) {
        this(builder.ret, builder.items, builder.notFoundSections);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AllotResponse)) return false;
        AllotResponse o = (AllotResponse) other;
        return equals(ret, o.ret)
                && equals(items, o.items)
                && equals(notFoundSections, o.notFoundSections);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // Each list adds 1 when null and its own List hash otherwise. Example: ret = 0 with
            // two empty lists gives (0*37+1)*37+1 = 38, a non-zero value that stays cached.
            result = result * 37 + (items != null ? items.hashCode() : 1);
            result = result * 37 + (notFoundSections != null ? notFoundSections.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<AllotResponse> {

        public Integer ret;
        public List<AllotItem> items;
        public List<String> notFoundSections;

        public Builder() {
        }

        /**
         * Building from an existing message: a null message leaves every field unset, and the two
         * lists pass through copyOf while ret is taken as is.
         */
        public Builder(AllotResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.items = copyOf(message.items);
            this.notFoundSections = copyOf(message.notFoundSections);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder items(List<AllotItem> items) {
            this.items = com.squareup.wire.Message.Builder.checkForNulls(items);
            return this;
        }

        public Builder notFoundSections(List<String> notFoundSections) {
            this.notFoundSections = com.squareup.wire.Message.Builder.checkForNulls(notFoundSections);
            return this;
        }

        @Override
        public AllotResponse build() {
            // ret is the only REQUIRED field, so this check is what fails when it is missing.
            checkRequiredFields();
            return new AllotResponse(this);
        }
    }
}
