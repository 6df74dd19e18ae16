/*
 * Wire protobuf message carrying only a required user id, created through the nested Builder.
 * build verifies uid is set and then routes through the public and private constructors, which
 * store the id and attach the builder. equals and the cached hashCode look only at uid.
 */
package com.valtavo.peervpn.proto.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetUserXNetStatusRequest extends Message {
   private static final long serialVersionUID = 0L;
   public static final Long DEFAULT_UID = Long.valueOf(0L);
   /**
    * Tag 2 is the field's wire number; changing it breaks decoding against the peer's schema.
    */
   @ProtoField(
      tag = 2,
      type = Datatype.UINT64,
      label = Label.REQUIRED
   )
   public final Long uid;

   public GetUserXNetStatusRequest(GetUserXNetStatusRequest.Builder builder, int ignored) {
      this(builder);
   }

   private GetUserXNetStatusRequest(GetUserXNetStatusRequest.Builder builder) {
      this(builder.uid);
      this.setBuilder(builder);
   }

   public GetUserXNetStatusRequest(Long uid) {
      this.uid = uid;
   }

   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof GetUserXNetStatusRequest)) {
         return false;
      } else {
         GetUserXNetStatusRequest request = (GetUserXNetStatusRequest)other;
         return this.equals(this.uid, request.uid);
      }
   }

   /**
    * The result equals uid's hash; for example uid 7 gives 7. A uid of 0 or null hashes to 0 and
    * is recomputed on each call, since 0 means "not cached".
    */
   public int hashCode() {
      int result = this.hashCode;
      if(result == 0) {
         Long uid = this.uid;
         int uidHash;
         if(uid != null) {
            uidHash = this.uid.hashCode();
         } else {
            uidHash = 0;
         }

         result = uidHash;
         this.hashCode = uidHash;
      }

      return result;
   }

   public static final class Builder extends com.squareup.wire.Message.Builder<GetUserXNetStatusRequest> {
      public Long uid;

      public Builder() {
      }

      /**
       * A null message leaves uid null, so build would then throw.
       */
      public Builder(GetUserXNetStatusRequest message) {
         super(message);
         if(message != null) {
            this.uid = message.uid;
         }
      }

      public GetUserXNetStatusRequest build() {
         // Throws if uid is null.
         this.checkRequiredFields();
         return new GetUserXNetStatusRequest(this, 0);
      }

      public GetUserXNetStatusRequest.Builder uid(Long uid) {
         this.uid = uid;
         return this;
      }
   }
}
