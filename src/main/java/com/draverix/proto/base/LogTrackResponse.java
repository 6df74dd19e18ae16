/*
 * Wraps the result code of a log-tracking request as an immutable Wire protobuf message with a
 * single REQUIRED ret field, built either directly or through Builder, whose build() checks that
 * ret is set.
 */
package com.draverix.proto.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 日志跟踪应答
 * 
 */
public final class LogTrackResponse extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  /**
   * 返回码
   * 
   */
  @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
  public final Integer ret;

  private LogTrackResponse(Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  /**
   * Stores ret without a check, so a null ret is possible here but not through build().
   */
  public LogTrackResponse(Integer ret) {
    this.ret = ret;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LogTrackResponse)) return false;
    LogTrackResponse o = (LogTrackResponse) other;
    return equals(ret, o.ret);
  }

  @Override
  public int hashCode() {
    // The hash equals ret's own hash, so ret 5 gives 5, while ret 0 or null gives 0, which is
    // never cached and is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<LogTrackResponse> {

    public Integer ret;

    public Builder() {
    }

    public Builder(LogTrackResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
    }

    /**
     * 返回码
     * 
     */
    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public LogTrackResponse build() {
      // Refuses to build while ret is null.
      checkRequiredFields();
      return new LogTrackResponse(this);
    }
  }
}
