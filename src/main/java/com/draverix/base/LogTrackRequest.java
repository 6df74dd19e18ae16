/*
 * Wire message for a tracking log entry: a required page id string, an optional parameter string
 * and an optional 64-bit action sequence id. The Builder collects the three values, and build()
 * checks that pageId is set before passing them to the private constructor. That constructor also
 * adopts the builder's unknown fields. equals and hashCode both cover all three fields, and the
 * hash is cached after its first non-zero result.
 */
package com.draverix.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class LogTrackRequest extends Message {

  public static final Long DEFAULT_ACTIONSEQID = 0L;
  private static final long serialVersionUID = 0L;
  public static final String DEFAULT_PAGEID = "";
  public static final String DEFAULT_PARAM = "";

  /**
   * pageId is the only REQUIRED field, so a builder with only param and actionSeqId set fails in
   * build().
   */
  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String pageId;

  @ProtoField(tag = 2, type = STRING)
  public final String param;

  @ProtoField(tag = 3, type = UINT64)
  public final Long actionSeqId;

  public LogTrackRequest(String pageId, String param, Long actionSeqId) {
    this.pageId = pageId;
    this.param = param;
    this.actionSeqId = actionSeqId;
  }

  private LogTrackRequest(Builder builder) {
    this(builder.pageId, builder.param, builder.actionSeqId);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LogTrackRequest)) return false;
    LogTrackRequest o = (LogTrackRequest) other;
    return equals(pageId, o.pageId)
        && equals(param, o.param)
        && equals(actionSeqId, o.actionSeqId);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Example: pageId "a" (hash 97), param null and actionSeqId 5L give 97, then 3589, then
    // 132798.
    if (result == 0) {
      result = pageId != null ? pageId.hashCode() : 0;
      result = result * 37 + (param != null ? param.hashCode() : 0);
      result = result * 37 + (actionSeqId != null ? actionSeqId.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<LogTrackRequest> {

    public String pageId;
    public String param;
    public Long actionSeqId;

    public Builder() {
    }

    public Builder(LogTrackRequest message) {
      super(message);
      // A null message leaves all three builder fields null.
      if (message == null) return;
      this.pageId = message.pageId;
      this.param = message.param;
      this.actionSeqId = message.actionSeqId;
    }

    public Builder pageId(String pageId) {
      this.pageId = pageId;
      return this;
    }

    public Builder param(String param) {
      this.param = param;
      return this;
    }

    public Builder actionSeqId(Long actionSeqId) {
      this.actionSeqId = actionSeqId;
      return this;
    }

    @Override
    public LogTrackRequest build() {
      checkRequiredFields();
      return new LogTrackRequest(this);
    }
  }
}
