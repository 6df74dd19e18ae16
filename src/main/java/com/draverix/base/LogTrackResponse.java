/*
 * Wire message holding a single required int result code, built either directly or through the
 * Builder, whose build() refuses a null ret.
 */
package com.draverix.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class LogTrackResponse extends Message {

  public static final Integer DEFAULT_RET = 0;
  private static final long serialVersionUID = 0L;

  @ProtoField(tag = 1, type = INT32, label = REQUIRED)
  public final Integer ret;

  public LogTrackResponse(Integer ret) {
    this.ret = ret;
  }

  private LogTrackResponse(Builder builder) {
    this(builder.ret);
    setBuilder(builder);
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
    // A ret of 0 hashes to 0, which matches the not-yet-computed marker, so such a response
    // recomputes its hash on every call. The value returned is still 0 and stays consistent with
    // equals.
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

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public LogTrackResponse build() {
      // Throws while ret is null; the public constructor does no such check.
      checkRequiredFields();
      return new LogTrackResponse(this);
    }
  }
}
