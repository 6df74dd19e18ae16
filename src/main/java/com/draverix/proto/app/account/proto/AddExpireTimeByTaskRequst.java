/*
 * Immutable Wire protobuf message carrying a uid (tag 2, uint64) and a taskId (tag 3, int32), both
 * marked required. A message comes either from the public constructor, which stores its arguments
 * as given, including nulls, or from Builder.build, which first checks the required fields. equals
 * compares field by field, and hashCode caches its result in the inherited hashCode field.
 */
package com.draverix.proto.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AddExpireTimeByTaskRequst extends Message {
  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;
  public static final Integer DEFAULT_TASKID = 0;

  @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long uid;

  @ProtoField(tag = 3, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer taskId;

  private AddExpireTimeByTaskRequst(Builder builder) {
    this(builder.uid, builder.taskId);
    setBuilder(builder);
  }

  public AddExpireTimeByTaskRequst(Long uid, Integer taskId) {
    this.uid = uid;
    this.taskId = taskId;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AddExpireTimeByTaskRequst)) return false;
    AddExpireTimeByTaskRequst o = (AddExpireTimeByTaskRequst) other;
    return equals(uid, o.uid)
        && equals(taskId, o.taskId);
  }

  @Override
  public int hashCode() {
    // A cached value of 0 means the hash has not been computed yet. For uid 1 and taskId 2, the
    // result is 1*37+2 = 39, and it is stored for later calls.
    int result = hashCode;
    if (result == 0) {
      result = uid != null ? uid.hashCode() : 0;
      result = result * 37 + (taskId != null ? taskId.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AddExpireTimeByTaskRequst> {

    public Long uid;
    public Integer taskId;

    public Builder() {
    }

    /**
     * The super call receives the message first, then both fields are copied; a null message
     * leaves an empty builder.
     */
    public Builder(AddExpireTimeByTaskRequst message) {
      super(message);
      if (message == null) return;
      this.uid = message.uid;
      this.taskId = message.taskId;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder taskId(Integer taskId) {
      this.taskId = taskId;
      return this;
    }

    @Override
    public AddExpireTimeByTaskRequst build() {
      // checkRequiredFields rejects a builder whose uid or taskId is null, so build never returns
      // a message missing either one.
      checkRequiredFields();
      return new AddExpireTimeByTaskRequst(this);
    }
  }
}
