/*
 * Holds a reply with a required int32 result code and two optional strings, region and wanip, as a
 * Wire protobuf message. Builder collects the fields through chained setters. Its build checks
 * that ret is set, then the private constructor copies all three values and passes the builder to
 * setBuilder. Equality compares all three fields, and hashCode folds them with factor 37 and
 * caches the result.
 */
package com.calvadex.app.allot.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GetCountryByIpResponse extends Message {

  public static final Integer DEFAULT_RET = 0;
  public static final String DEFAULT_REGION = "";
  /**
   * The constructor does not apply these defaults, so unset optional fields remain null rather
   * than empty.
   */
  public static final String DEFAULT_WANIP = "";
  private static final long serialVersionUID = 0L;
  @ProtoField(label = REQUIRED, tag = 1, type = INT32)
  public final Integer ret;
  @ProtoField(tag = 2, type = STRING)
  public final String region;
  @ProtoField(tag = 3, type = STRING)
  public final String wanip;
  public GetCountryByIpResponse(Integer ret, String region, String wanip) {
    this.ret = ret;
    this.region = region;
    this.wanip = wanip;
  }
  private GetCountryByIpResponse(Builder builder) {
    this(builder.ret, builder.region, builder.wanip);
    setBuilder(builder);
  }
  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetCountryByIpResponse)) return false;
    GetCountryByIpResponse o = (GetCountryByIpResponse) other;
    return equals(ret, o.ret)
        && equals(region, o.region)
        && equals(wanip, o.wanip);
  }
  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Null fields add 0. For example, ret 1 with region and wanip null gives (1 * 37 + 0) * 37 +
      // 0 = 1369, while a total of 0 is not cached and is recomputed.
      result = ret != null ? ret.hashCode() : 0;
      result = result * 37 + (region != null ? region.hashCode() : 0);
      result = result * 37 + (wanip != null ? wanip.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }
  public static final class Builder extends Message.Builder<GetCountryByIpResponse> {

    public Integer ret;
    public String region;
    public String wanip;
    public Builder() {
    }
    public Builder(GetCountryByIpResponse message) {
      super(message);
      // A null message leaves an empty builder whose build is rejected by the required-field check
      // until ret is set.
      if (message == null) return;
      this.ret = message.ret;
      this.region = message.region;
      this.wanip = message.wanip;
    }
    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }
    public Builder region(String region) {
      this.region = region;
      return this;
    }
    public Builder wanip(String wanip) {
      this.wanip = wanip;
      return this;
    }
    @Override public GetCountryByIpResponse build() {
      checkRequiredFields();
      return new GetCountryByIpResponse(this);
    }
  }

}
