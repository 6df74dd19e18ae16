/*
 * Groups a required region name with a repeated list of AllotedCluster messages as a Wire protobuf
 * message. It is constructed directly or through Builder. Builder's build verifies the required
 * region before the private constructor copies region and clusters and hands the builder to
 * setBuilder. equals and hashCode both use the two fields, and the hash is cached in the inherited
 * hashCode field.
 */
package com.calvadex.app.allot.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class SectionRegion extends Message {

  public static final String DEFAULT_REGION = "";
  public static final List<AllotedCluster> DEFAULT_CLUSTERS = Collections.emptyList();
  private static final long serialVersionUID = 0L;
  @ProtoField(label = REQUIRED, tag = 1, type = STRING)
  public final String region;
  @ProtoField(label = REPEATED, messageType = AllotedCluster.class, tag = 2)
  public final List<AllotedCluster> clusters;
  public SectionRegion(String region, List<AllotedCluster> clusters) {
    this.region = region;
    this.clusters = immutableCopyOf(clusters);
  }
  private SectionRegion(Builder builder) {
    this(builder.region, builder.clusters);
    setBuilder(builder);
  }
  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SectionRegion)) return false;
    SectionRegion o = (SectionRegion) other;
    return equals(region, o.region) && equals(clusters, o.clusters);
  }
  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = region != null ? region.hashCode() : 0;
      // A null list adds 1 while a null region adds 0. For example, region "" with an empty list
      // gives 0 * 37 + 1 = 1.
      result = result * 37 + (clusters != null ? clusters.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }
  public static final class Builder extends Message.Builder<SectionRegion> {

    public String region;
    public List<AllotedCluster> clusters;
    public Builder() {
    }
    /**
     * Seeds a builder from an existing message for modification. A null message gives an empty
     * builder whose build is rejected until region is set.
     */
    public Builder(SectionRegion message) {
      super(message);
      if (message == null) return;
      this.region = message.region;
      this.clusters = copyOf(message.clusters);
    }
    public Builder region(String region) {
      this.region = region;
      return this;
    }
    public Builder clusters(List<AllotedCluster> clusters) {
      this.clusters = checkForNulls(clusters);
      return this;
    }
    @Override public SectionRegion build() {
      checkRequiredFields();
      return new SectionRegion(this);
    }
  }

}
