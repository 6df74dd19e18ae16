/*
 * Holds the common device information sent with client requests as an immutable Wire protobuf
 * message with one optional field, languagecode. It is built either through the one-argument
 * constructor or through Builder, and equals and hashCode depend on languagecode alone.
 */
package com.draverix.proto.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/** 基础通用请求字段
 * 
 * 所有需要客户端提交上来的请求字段都包含了该字段，该字段主要含有一些设备信息和验证字段
 * 
 */
public final class MobRequestBaseInfo extends Message {

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_LANGUAGECODE = "";

  /** 客户端使用的语言代码
   * 
   * 支持en_US、zh_CN、zh_TW
   * 
   */
  @ProtoField(tag = 1, type = Datatype.STRING)
  public final String languagecode;

  /**
   * Copies languagecode from the builder, then passes the builder to setBuilder so the base
   * Message receives what the base builder holds.
   */
  private MobRequestBaseInfo(Builder builder) {
    this(builder.languagecode);
    setBuilder(builder);
  }

  public MobRequestBaseInfo(String languagecode) {
    this.languagecode = languagecode;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MobRequestBaseInfo)) return false;
    MobRequestBaseInfo o = (MobRequestBaseInfo) other;
    return equals(languagecode, o.languagecode);
  }

  @Override
  public int hashCode() {
    // Cached hash: a null or empty languagecode gives 0 and is recomputed on each call, while any
    // other code is computed once and stored.
    int result = hashCode;
    if (result == 0) {
      result = languagecode != null ? languagecode.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<MobRequestBaseInfo> {

    public String languagecode;

    public Builder() {
    }

    /**
     * Starts from an existing message; a null message leaves languagecode null.
     */
    public Builder(MobRequestBaseInfo message) {
      super(message);
      if (message == null) return;
      this.languagecode = message.languagecode;
    }

    /** 客户端使用的语言代码
     * 
     * 支持en_US、zh_CN、zh_TW
     * 
     */
    public Builder languagecode(String languagecode) {
      this.languagecode = languagecode;
      return this;
    }

    @Override
    public MobRequestBaseInfo build() {
      // No checkRequiredFields call is needed because this message has no REQUIRED field, so even
      // an empty builder builds.
      return new MobRequestBaseInfo(this);
    }
  }
}
