/*
 * Wire message forming the common header of a user request: an optional nested MobRequestBaseInfo
 * and a required 64-bit uid. It is built through the Builder, whose build() demands a uid. The
 * nested base info is compared and hashed through that message's own equals and hashCode.
 */
package com.draverix.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class MobUserRequestBase extends Message {

  public static final Long DEFAULT_UID = 0L;
  private static final long serialVersionUID = 0L;

  /**
   * The type attribute is left at its default, which for a field whose Java type is a message
   * means a nested message under tag 1.
   */
  @ProtoField(tag = 1)
  public final MobRequestBaseInfo baseinfo;

  @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
  public final Long uid;

  public MobUserRequestBase(MobRequestBaseInfo baseinfo, Long uid) {
    this.baseinfo = baseinfo;
    this.uid = uid;
  }

  private MobUserRequestBase(Builder builder) {
    this(builder.baseinfo, builder.uid);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MobUserRequestBase)) return false;
    MobUserRequestBase o = (MobUserRequestBase) other;
    return equals(baseinfo, o.baseinfo)
        && equals(uid, o.uid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Example: a baseinfo with languagecode "a" hashes to 97, and uid 7L then gives 97*37+7 =
      // 3596.
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<MobUserRequestBase> {

    public MobRequestBaseInfo baseinfo;
    public Long uid;

    public Builder() {
    }

    public Builder(MobUserRequestBase message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
    }

    public Builder baseinfo(MobRequestBaseInfo baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    @Override
    public MobUserRequestBase build() {
      // Fails while uid is null; a missing baseinfo is accepted.
      checkRequiredFields();
      return new MobUserRequestBase(this);
    }
  }
}
