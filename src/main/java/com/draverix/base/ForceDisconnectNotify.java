/*
 * Wire protocol-buffer message carrying a forced-disconnect notice: an int type, a 64-bit uid, a
 * device UUID string, a sid, a reason string and a device type. Instances come either from the
 * six-argument constructor or from the nested Builder. The Builder's build() rejects a message
 * missing type or devuuid before handing its fields to the private constructor. Equality compares
 * all six fields, and hashCode keeps its result in the inherited hashCode field so later calls
 * skip the recomputation.
 */
package com.draverix.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class ForceDisconnectNotify extends Message {

  public static final Integer DEFAULT_TYPE = 0;
  public static final Long DEFAULT_UID = 0L;
  private static final long serialVersionUID = 0L;
  /**
   * The sid and devtype defaults equal the uid and type defaults, 0 in both cases; the constructor
   * never substitutes defaults, so an unset field stays null.
   */
  public static final Long DEFAULT_SID = DEFAULT_UID;
  public static final String DEFAULT_DEVUUID = "";
  public static final String DEFAULT_REASON = "";
  public static final Integer DEFAULT_DEVTYPE = DEFAULT_TYPE;

  @ProtoField(tag = 1, type = INT32, label = REQUIRED)
  public final Integer type;

  @ProtoField(tag = 2, type = UINT64)
  public final Long uid;

  /**
   * Tags 1 and 100 are the REQUIRED ones, so build() fails unless both type and devuuid are
   * non-null.
   */
  @ProtoField(tag = 100, type = STRING, label = REQUIRED)
  public final String devuuid;

  @ProtoField(tag = 101, type = UINT64)
  public final Long sid;

  @ProtoField(tag = 102, type = STRING)
  public final String reason;

  @ProtoField(tag = 103, type = INT32)
  public final Integer devtype;

  public ForceDisconnectNotify(Integer type, Long uid, String devuuid, Long sid, String reason, Integer devtype) {
    this.type = type;
    this.uid = uid;
    this.devuuid = devuuid;
    this.sid = sid;
    this.reason = reason;
    this.devtype = devtype;
  }

  private ForceDisconnectNotify(Builder builder) {
    this(builder.type, builder.uid, builder.devuuid, builder.sid, builder.reason, builder.devtype);
    // setBuilder hands the builder's unknown fields to the message after the declared fields are
    // assigned.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ForceDisconnectNotify)) return false;
    ForceDisconnectNotify o = (ForceDisconnectNotify) other;
    return equals(type, o.type)
        && equals(uid, o.uid)
        && equals(devuuid, o.devuuid)
        && equals(sid, o.sid)
        && equals(reason, o.reason)
        && equals(devtype, o.devtype);
  }

  @Override
  public int hashCode() {
    // A cached 0 means not computed yet, so a message whose fields all hash to 0 is recomputed on
    // every call. Example: type=1 with every other field null gives 1, 37, 1369, 50653, 1874161
    // and then 69343957.
    int result = hashCode;
    if (result == 0) {
      result = type != null ? type.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (devuuid != null ? devuuid.hashCode() : 0);
      result = result * 37 + (sid != null ? sid.hashCode() : 0);
      result = result * 37 + (reason != null ? reason.hashCode() : 0);
      result = result * 37 + (devtype != null ? devtype.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ForceDisconnectNotify> {

    public Integer type;
    public Long uid;
    public String devuuid;
    public Long sid;
    public String reason;
    public Integer devtype;

    public Builder() {
    }

    public Builder(ForceDisconnectNotify message) {
      super(message);
      // A null source leaves every builder field null.
      if (message == null) return;
      this.type = message.type;
      this.uid = message.uid;
      this.devuuid = message.devuuid;
      this.sid = message.sid;
      this.reason = message.reason;
      this.devtype = message.devtype;
    }

    public Builder type(Integer type) {
      this.type = type;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder devuuid(String devuuid) {
      this.devuuid = devuuid;
      return this;
    }

    public Builder sid(Long sid) {
      this.sid = sid;
      return this;
    }

    public Builder reason(String reason) {
      this.reason = reason;
      return this;
    }

    public Builder devtype(Integer devtype) {
      this.devtype = devtype;
      return this;
    }

    @Override
    public ForceDisconnectNotify build() {
      // Throws while type or devuuid is still null, so the builder never produces an incomplete
      // notice.
      checkRequiredFields();
      return new ForceDisconnectNotify(this);
    }
  }
}
