/*
 * Carries a reply that pairs a required int32 result code with a repeated list of AllotedCluster
 * messages, as a Wire protobuf message. Instances come from the public constructor or from
 * Builder. Builder's build checks required fields, then the private constructor copies the
 * builder's values and hands the builder to setBuilder. Equality and hashing cover both fields,
 * and the hash is cached in the inherited hashCode field.
 */
package com.calvadex.app.allot.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GetClustersByRegionResponse extends Message {

  public static final Integer DEFAULT_RET = 0;
  /**
   * The constructors never apply these defaults, so an unset ret stays null.
   */
  public static final List<AllotedCluster> DEFAULT_CLUSTERS = Collections.emptyList();
  private static final long serialVersionUID = 0L;
  @ProtoField(label = REQUIRED, tag = 1, type = INT32)
  public final Integer ret;
  @ProtoField(label = REPEATED, messageType = AllotedCluster.class, tag = 2)
  public final List<AllotedCluster> clusters;
  public GetClustersByRegionResponse(Integer ret, List<AllotedCluster> clusters) {
    this.ret = ret;
    this.clusters = immutableCopyOf(clusters);
  }
  private GetClustersByRegionResponse(Builder builder) {
    this(builder.ret, builder.clusters);
    setBuilder(builder);
  }
  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetClustersByRegionResponse)) return false;
    GetClustersByRegionResponse o = (GetClustersByRegionResponse) other;
    return equals(ret, o.ret) && equals(clusters, o.clusters);
  }
  @Override public int hashCode() {
    // A cached value of 0 means the hash is not yet computed. For example, ret 5 with an empty
    // list gives 5 * 37 + 1 = 186, which is cached, while a result of 0 is recomputed on every
    // call.
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      result = result * 37 + (clusters != null ? clusters.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }
  public static final class Builder extends Message.Builder<GetClustersByRegionResponse> {

    public Integer ret;
    public List<AllotedCluster> clusters;
    public Builder() {
    }
    public Builder(GetClustersByRegionResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
      this.clusters = copyOf(message.clusters);
    }
    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }
    public Builder clusters(List<AllotedCluster> clusters) {
      this.clusters = checkForNulls(clusters);
      return this;
    }
    @Override public GetClustersByRegionResponse build() {
      checkRequiredFields();
      return new GetClustersByRegionResponse(this);
    }
  }

}
