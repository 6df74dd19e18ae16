/*
 * Describes a log-tracking request as an immutable Wire protobuf message: pageId at tag 1 is
 * REQUIRED, while param and actionSeqId are optional. Requests are built either through the
 * three-argument constructor or through Builder, whose build() checks pageId before constructing;
 * equals and hashCode use all three fields.
 */
package com.draverix.proto.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 日志跟踪请求
 * 
 */
public final class LogTrackRequest extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are not applied by the constructors, so an unset param or actionSeqId stays
   * null.
   */
  public static final String DEFAULT_PAGEID = "";
  public static final String DEFAULT_PARAM = "";
  public static final Long DEFAULT_ACTIONSEQID = 0L;

  /**
   * 页码
   * 
   */
  @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.STRING)
  public final String pageId;

  /**
   * 页面参数
   * 
   */
  @ProtoField(tag = 2, type = Datatype.STRING)
  public final String param;

  /**
   * actionId最早一条记录的最新seqId
   * 
   */
  @ProtoField(tag = 3, type = Datatype.UINT64)
  public final Long actionSeqId;

  /**
   * Takes the builder's three fields, then hands the builder to setBuilder so the base Message
   * gets what the base builder holds.
   */
  private LogTrackRequest(Builder builder) {
    this(builder.pageId, builder.param, builder.actionSeqId);
    setBuilder(builder);
  }

  /**
   * Stores its arguments unchecked, so this path can create a request with a null pageId, which
   * build() would reject.
   */
  public LogTrackRequest(String pageId, String param, Long actionSeqId) {
    this.pageId = pageId;
    this.param = param;
    this.actionSeqId = actionSeqId;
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
    // Cached hash where 0 means not yet computed; pageId "a" with param and actionSeqId null gives
    // 97, then 97*37 = 3589, then 3589*37 = 132793.
    int result = hashCode;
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

    /**
     * Copy constructor for changing a request before sending; a null message leaves all three
     * fields null.
     */
    public Builder(LogTrackRequest message) {
      super(message);
      if (message == null) return;
      this.pageId = message.pageId;
      this.param = message.param;
      this.actionSeqId = message.actionSeqId;
    }

    /**
     * 页码
     * 
     */
    public Builder pageId(String pageId) {
      this.pageId = pageId;
      return this;
    }

    /**
     * 页面参数
     * 
     */
    public Builder param(String param) {
      this.param = param;
      return this;
    }

    /**
     * actionId最早一条记录的最新seqId
     * 
     */
    public Builder actionSeqId(Long actionSeqId) {
      this.actionSeqId = actionSeqId;
      return this;
    }

    @Override
    public LogTrackRequest build() {
      // Fails while pageId, the only REQUIRED field, is null.
      checkRequiredFields();
      return new LogTrackRequest(this);
    }
  }
}
