/*
 * Represents the common result of a request, a REQUIRED ret code and an optional errstr, as an
 * immutable Wire protobuf message. Instances come from the two-argument constructor or from
 * Builder.build(), which refuses a null ret; equals and hashCode cover both fields.
 */
package com.draverix.proto.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class MobResponseBase extends Message {

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_ERRSTR = "";
  public static final Integer DEFAULT_RET = 0;

  /**
   * return code
   * 
   * 返回码，0表示没有错误
   * 
   */
  @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
  public final Integer ret;

  /**
   * 返回码对应的错误字符串，当ret非0的时候，该字段才有效
   * 
   */
  @ProtoField(tag = 2, type = Datatype.STRING)
  public final String errstr;

  private MobResponseBase(Builder builder) {
    this(builder.ret, builder.errstr);
    setBuilder(builder);
  }

  /**
   * Stores both values unchecked; nothing ties errstr to ret, so an error string can be set
   * alongside ret 0.
   */
  public MobResponseBase(Integer ret, String errstr) {
    this.ret = ret;
    this.errstr = errstr;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MobResponseBase)) return false;
    MobResponseBase o = (MobResponseBase) other;
    return equals(ret, o.ret)
        && equals(errstr, o.errstr);
  }

  @Override
  public int hashCode() {
    // Hash is ret's hash times 37 plus errstr's hash, so ret 2 with errstr null gives 74; ret 0
    // with errstr null gives 0 and is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      result = result * 37 + (errstr != null ? errstr.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<MobResponseBase> {

    public Integer ret;
    public String errstr;

    public Builder() {
    }

    public Builder(MobResponseBase message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
      this.errstr = message.errstr;
    }

    /**
     * return code
     * 
     * 返回码，0表示没有错误
     * 
     */
    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    /**
     * 返回码对应的错误字符串，当ret非0的时候，该字段才有效
     * 
     */
    public Builder errstr(String errstr) {
      this.errstr = errstr;
      return this;
    }

    @Override
    public MobResponseBase build() {
      // Fails while ret is null; errstr may be left unset.
      checkRequiredFields();
      return new MobResponseBase(this);
    }
  }
}
