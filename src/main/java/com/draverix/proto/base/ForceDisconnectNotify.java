/*
 * Carries a notice that a device session is being forcibly disconnected, as an immutable Wire
 * protobuf message. It has two REQUIRED fields, type at tag 1 and devuuid at tag 100, and four
 * optional ones at tags 2 and 101 to 103. A message comes from the six-argument constructor or
 * from Builder.build(), which checks both required fields before calling the private constructor;
 * equals and hashCode cover all six fields in the same order.
 */
package com.draverix.proto.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ForceDisconnectNotify extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Published defaults only: neither constructor applies them, so an absent field stays null in
   * the message.
   */
  public static final Integer DEFAULT_TYPE = 0;
  public static final Long DEFAULT_UID = 0L;
  public static final String DEFAULT_DEVUUID = "";
  public static final Long DEFAULT_SID = 0L;
  public static final String DEFAULT_REASON = "";
  public static final Integer DEFAULT_DEVTYPE = 0;

  /** 强制断开类型 */
  @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
  public final Integer type;

  /** 用户id
   * 
   * 用户id，当被踢用户为主用户的时候存在；否则，不存在
   * 
   */
  @ProtoField(tag = 2, type = Datatype.UINT64)
  public final Long uid;

  /** 设备在登录服注册的uuid
   * 
   * 必选字段
   * 
   */
  @ProtoField(label = Label.REQUIRED, tag = 100, type = Datatype.STRING)
  public final String devuuid;

  /** 辅用户id
   * 
   * 用户id，当被踢用户为主用户的时候不存在；否则，存在
   * 
   */
  @ProtoField(tag = 101, type = Datatype.UINT64)
  public final Long sid;

  /** 被踢原因
   * 
   * 如：密码被修改导致被踢 
   * 
   */
  @ProtoField(tag = 102, type = Datatype.STRING)
  public final String reason;

  /** 被踢设备类型
   * 
   * ESubDevTypeId,登录服ADD_MANINDEV代表主设备,其他的小于0代表辅设备
   * 
   */
  @ProtoField(tag = 103, type = Datatype.INT32)
  public final Integer devtype;

  /**
   * Copies the builder's six fields through the public constructor, then passes the builder to
   * setBuilder so the base Message can take over what the base builder holds.
   */
  private ForceDisconnectNotify(Builder builder) {
    this(builder.type, builder.uid, builder.devuuid, builder.sid, builder.reason, builder.devtype);
    setBuilder(builder);
  }

  /**
   * No validation here: a null type or devuuid is stored as is, whereas build() would refuse it.
   */
  public ForceDisconnectNotify(Integer type, Long uid, String devuuid, Long sid, String reason, Integer devtype) {
    this.type = type;
    this.uid = uid;
    this.devuuid = devuuid;
    this.sid = sid;
    this.reason = reason;
    this.devtype = devtype;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ForceDisconnectNotify)) return false;
    ForceDisconnectNotify o = (ForceDisconnectNotify) other;
    // Null-safe comparison of each field through the inherited equals helper; all six fields must
    // match, so two notices that differ only in reason are unequal.
    return equals(type, o.type)
        && equals(uid, o.uid)
        && equals(devuuid, o.devuuid)
        && equals(sid, o.sid)
        && equals(reason, o.reason)
        && equals(devtype, o.devtype);
  }

  @Override
  public int hashCode() {
    // The hash is cached after the first call; if every field hashes to 0, for example type 0 with
    // all else null, the result stays 0 and is recomputed each time.
    int result = hashCode;
    if (result == 0) {
      // The running value starts from type, and each later line multiplies by 37 before adding the
      // next field; for type 2 and uid null it is 2*37+0 = 74 after the next line.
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

  /**
   * Mutable holder whose public fields and chaining setters fill a notice step by step; build()
   * must come last and can be called again after further changes.
   */
  public static final class Builder extends Message.Builder<ForceDisconnectNotify> {

    public Integer type;
    public Long uid;
    public String devuuid;
    public Long sid;
    public String reason;
    public Integer devtype;

    public Builder() {
    }

    /**
     * Copies a received notice so that single fields can be changed before building again; a null
     * message leaves all fields null.
     */
    public Builder(ForceDisconnectNotify message) {
      super(message);
      if (message == null) return;
      this.type = message.type;
      this.uid = message.uid;
      this.devuuid = message.devuuid;
      this.sid = message.sid;
      this.reason = message.reason;
      this.devtype = message.devtype;
    }

    /** 强制断开类型 */
    public Builder type(Integer type) {
      this.type = type;
      return this;
    }

    /** 用户id
     * 
     * 用户id，当被踢用户为主用户的时候存在；否则，不存在
     * 
     */
    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    /** 设备在登录服注册的uuid
     * 
     * 必选字段
     * 
     */
    public Builder devuuid(String devuuid) {
      this.devuuid = devuuid;
      return this;
    }

    /** 辅用户id
     * 
     * 用户id，当被踢用户为主用户的时候不存在；否则，存在
     * 
     */
    public Builder sid(Long sid) {
      this.sid = sid;
      return this;
    }

    /** 被踢原因
     * 
     * 如：密码被修改导致被踢 
     * 
     */
    public Builder reason(String reason) {
      this.reason = reason;
      return this;
    }

    /** 被踢设备类型
     * 
     * ESubDevTypeId,登录服ADD_MANINDEV代表主设备,其他的小于0代表辅设备
     * 
     */
    public Builder devtype(Integer devtype) {
      this.devtype = devtype;
      return this;
    }

    @Override
    public ForceDisconnectNotify build() {
      // Fails the build while type or devuuid, the two REQUIRED fields, is still null.
      checkRequiredFields();
      return new ForceDisconnectNotify(this);
    }
  }
}
