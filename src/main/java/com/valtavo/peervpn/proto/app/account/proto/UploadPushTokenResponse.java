/*
 * Wire protobuf message returning one required result code, built through the nested Builder.
 * build checks that ret is present, then the constructor chain stores it and attaches the builder.
 * equals and the cached hashCode depend on ret alone.
 */
package com.valtavo.peervpn.proto.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UploadPushTokenResponse extends Message {
   private static final long serialVersionUID = 0L;
   public static final Integer DEFAULT_RET = Integer.valueOf(0);
   /**
    * Tag 1 is ret's wire number and the field is REQUIRED, so a decoded or built message always
    * carries it.
    */
   @ProtoField(
      tag = 1,
      type = Datatype.INT32,
      label = Label.REQUIRED
   )
   public final Integer ret;

   /**
    * The int is never read; it only separates this public constructor from the private one.
    */
   public UploadPushTokenResponse(UploadPushTokenResponse.Builder builder, int ignored) {
      this(builder);
   }

   private UploadPushTokenResponse(UploadPushTokenResponse.Builder builder) {
      this(builder.ret);
      this.setBuilder(builder);
   }

   public UploadPushTokenResponse(Integer ret) {
      this.ret = ret;
   }

   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof UploadPushTokenResponse)) {
         return false;
      } else {
         UploadPushTokenResponse response = (UploadPushTokenResponse)other;
         return this.equals(this.ret, response.ret);
      }
   }

   /**
    * The result equals ret's hash; for example ret 3 gives 3. A ret of 0 or null hashes to 0,
    * which reads as "not cached" and is recomputed on each call.
    */
   public int hashCode() {
      int result = this.hashCode;
      if(result == 0) {
         Integer ret = this.ret;
         int retHash;
         if(ret != null) {
            retHash = this.ret.hashCode();
         } else {
            retHash = 0;
         }

         result = retHash;
         this.hashCode = retHash;
      }

      return result;
   }

   public static final class Builder extends com.squareup.wire.Message.Builder<UploadPushTokenResponse> {
      public Integer ret;

      public Builder() {
      }

      public Builder(UploadPushTokenResponse message) {
         super(message);
         if(message != null) {
            this.ret = message.ret;
         }
      }

      public UploadPushTokenResponse build() {
         // Throws if ret has not been set.
         this.checkRequiredFields();
         return new UploadPushTokenResponse(this, 0);
      }

      public UploadPushTokenResponse.Builder ret(Integer ret) {
         this.ret = ret;
         return this;
      }
   }
}
