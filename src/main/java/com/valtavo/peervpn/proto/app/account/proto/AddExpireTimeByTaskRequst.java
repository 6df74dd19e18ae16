/*
 * Wire protobuf message carrying a user id and a task id, assembled through the nested Builder.
 * Builder.build checks the required fields and passes itself to the public constructor. That
 * constructor forwards to the private one, which copies the fields and attaches the builder.
 * equals compares both values, and hashCode combines them and caches the result on the message.
 */
package com.valtavo.peervpn.proto.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AddExpireTimeByTaskRequst extends Message {
   private static final long serialVersionUID = 0L;
   public static final Long DEFAULT_UID = Long.valueOf(0L);
   public static final Integer DEFAULT_TASKID = Integer.valueOf(0);
   /**
    * Tags are the field numbers on the wire and must match the peer's schema, or decoded values
    * land in the wrong field.
    */
   @ProtoField(
      tag = 2,
      type = Datatype.UINT64,
      label = Label.REQUIRED
   )
   public final Long uid;
   @ProtoField(
      tag = 3,
      type = Datatype.INT32,
      label = Label.REQUIRED
   )
   public final Integer taskId;

   /**
    * The int argument is never read; it only gives this public constructor a signature distinct
    * from the private builder constructor.
    */
   public AddExpireTimeByTaskRequst(AddExpireTimeByTaskRequst.Builder builder, int ignored) {
      this(builder);
   }

   private AddExpireTimeByTaskRequst(AddExpireTimeByTaskRequst.Builder builder) {
      this(builder.uid, builder.taskId);
      // Runs after the field copy and attaches builder state, such as unknown fields, to the
      // message.
      this.setBuilder(builder);
   }

   public AddExpireTimeByTaskRequst(Long uid, Integer taskId) {
      this.uid = uid;
      this.taskId = taskId;
   }

   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof AddExpireTimeByTaskRequst)) {
         return false;
      } else {
         AddExpireTimeByTaskRequst request = (AddExpireTimeByTaskRequst)other;
         return this.equals(this.uid, request.uid) && this.equals(this.taskId, request.taskId);
      }
   }

   public int hashCode() {
      // The inherited hashCode field caches the result, with 0 meaning not yet computed. For
      // example, uid 1 and taskId 2 give 1*37 + 2 = 39, and a null field counts as 0.
      int result = this.hashCode;
      if(result == 0) {
         Long uid = this.uid;
         int uidHash;
         if(uid != null) {
            uidHash = this.uid.hashCode();
         } else {
            uidHash = 0;
         }

         int partial = uidHash * 37;
         Integer taskId = this.taskId;
         int taskIdHash;
         if(taskId != null) {
            taskIdHash = this.taskId.hashCode();
         } else {
            taskIdHash = 0;
         }

         result = partial + taskIdHash;
         this.hashCode = result;
      }

      return result;
   }

   public static final class Builder extends com.squareup.wire.Message.Builder<AddExpireTimeByTaskRequst> {
      public Long uid;
      public Integer taskId;

      public Builder() {
      }

      /**
       * A null message yields a builder with every field null, the same as the no-argument
       * constructor.
       */
      public Builder(AddExpireTimeByTaskRequst message) {
         super(message);
         if(message != null) {
            this.uid = message.uid;
            this.taskId = message.taskId;
         }
      }

      public AddExpireTimeByTaskRequst build() {
         // Both fields are REQUIRED, so build throws if either is still null.
         this.checkRequiredFields();
         return new AddExpireTimeByTaskRequst(this, 0);
      }

      public AddExpireTimeByTaskRequst.Builder taskId(Integer taskId) {
         this.taskId = taskId;
         return this;
      }

      public AddExpireTimeByTaskRequst.Builder uid(Long uid) {
         this.uid = uid;
         return this;
      }
   }
}
