/*
 * Wire protobuf message holding a single required result code, built through the nested Builder.
 * build checks that ret is set, then the constructor chain copies it and attaches the builder.
 * equals and the cached hashCode depend only on ret.
 */
package com.valtavo.peervpn.proto.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class BindVPNEmailResponse extends Message {
   private static final long serialVersionUID = 0L;
   public static final Integer DEFAULT_RET = Integer.valueOf(0);
   @ProtoField(
      tag = 1,
      type = Datatype.INT32,
      label = Label.REQUIRED
   )
   public final Integer ret;

   /**
    * The int is never read; it only distinguishes this constructor's signature.
    */
   public BindVPNEmailResponse(BindVPNEmailResponse.Builder builder, int ignored) {
      this(builder);
   }

   private BindVPNEmailResponse(BindVPNEmailResponse.Builder builder) {
      this(builder.ret);
      this.setBuilder(builder);
   }

   public BindVPNEmailResponse(Integer ret) {
      this.ret = ret;
   }

   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof BindVPNEmailResponse)) {
         return false;
      } else {
         BindVPNEmailResponse response = (BindVPNEmailResponse)other;
         return this.equals(this.ret, response.ret);
      }
   }

   /**
    * The hash is just ret's hash; for example ret 5 gives 5. A ret of 0 or null gives 0, which
    * counts as "not cached", so it is recomputed each call.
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

   public static final class Builder extends com.squareup.wire.Message.Builder<BindVPNEmailResponse> {
      public Integer ret;

      public Builder() {
      }

      public Builder(BindVPNEmailResponse message) {
         super(message);
         if(message != null) {
            this.ret = message.ret;
         }
      }

      public BindVPNEmailResponse build() {
         // Throws if ret is still null.
         this.checkRequiredFields();
         return new BindVPNEmailResponse(this, 0);
      }

      public BindVPNEmailResponse.Builder ret(Integer ret) {
         this.ret = ret;
         return this;
      }
   }
}
