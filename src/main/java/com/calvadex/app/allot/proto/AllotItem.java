/*
 * Holds one named section and the clusters assigned to it as an immutable Wire protobuf message,
 * built either directly or through the nested Builder. The Builder collects fields through chained
 * setters, build checks that the REQUIRED sectionName is set, and the private constructor feeds
 * the builder's fields into the public one. equals and hashCode compare the same two fields, and
 * the hash is computed once and cached in the inherited hashCode field.
 */
package com.calvadex.app.allot.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class AllotItem extends Message {

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_SECTIONNAME = "";
    public static final List<AllotedCluster> DEFAULT_CLUSTERS = Collections.emptyList();

    @ProtoField(tag = 1, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String sectionName;

    @ProtoField(tag = 2, label = Message.Label.REPEATED, messageType = AllotedCluster.class)
    public final List<AllotedCluster> clusters;

    public AllotItem(String sectionName, List<AllotedCluster> clusters) {
        this.sectionName = sectionName;
        this.clusters = immutableCopyOf(clusters);
    }

    private AllotItem(Builder builder) {
        this(builder.sectionName, builder.clusters);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AllotItem)) return false;
        AllotItem o = (AllotItem) other;
        return equals(sectionName, o.sectionName)
                && equals(clusters, o.clusters);
    }

    @Override
    public int hashCode() {
        // A cached value of 0 means the hash is not yet computed, so a message whose real hash is
        // 0 recomputes it on every call. Example: a null sectionName with an empty clusters list
        // gives 0*37 + 1 = 1, because an empty List hashes to 1.
        int result = hashCode;
        if (result == 0) {
            result = sectionName != null ? sectionName.hashCode() : 0;
            result = result * 37 + (clusters != null ? clusters.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<AllotItem> {

        public String sectionName;
        public List<AllotedCluster> clusters;

        public Builder() {
        }

        public Builder(AllotItem message) {
            super(message);
            if (message == null) return;
            this.sectionName = message.sectionName;
            this.clusters = copyOf(message.clusters);
        }

        public Builder sectionName(String sectionName) {
            this.sectionName = sectionName;
            return this;
        }

        public Builder clusters(List<AllotedCluster> clusters) {
            this.clusters = com.squareup.wire.Message.Builder.checkForNulls(clusters);
            return this;
        }

        @Override
        public AllotItem build() {
            // Fails the build when the REQUIRED sectionName is unset, before any message is
            // constructed.
            checkRequiredFields();
            return new AllotItem(this);
        }
    }
}
