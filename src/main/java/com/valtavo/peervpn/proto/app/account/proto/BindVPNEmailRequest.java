/*
 * Wire protobuf message pairing a user id with an email address and an optional code, built
 * through the nested Builder. build rejects a builder whose uid or email is null. The public
 * constructor then forwards to the private one, which copies the three values and attaches the
 * builder. equals requires all three fields to match, and hashCode folds them in declaration order
 * and caches the result.
 */
package com.valtavo.peervpn.proto.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class BindVPNEmailRequest extends Message {
   private static final long serialVersionUID = 0L;
   public static final Long DEFAULT_UID = Long.valueOf(0L);
   public static final String DEFAULT_EMAIL = "";
   public static final String DEFAULT_CODE = "";
   /**
    * uid and email are REQUIRED by tag 2 and 3; code under tag 4 is optional.
    */
   @ProtoField(
      tag = 2,
      type = Datatype.UINT64,
      label = Label.REQUIRED
   )
   public final Long uid;
   @ProtoField(
      tag = 3,
      type = Datatype.STRING,
      label = Label.REQUIRED
   )
   public final String email;
   /**
    * Unlabelled, so code can stay null; a null code and a missing code hash the same as 0.
    */
   @ProtoField(
      tag = 4,
      type = Datatype.STRING
   )
   public final String code;

   /**
    * The int is never read; it only separates this public entry point from the private builder
    * constructor.
    */
   public BindVPNEmailRequest(BindVPNEmailRequest.Builder builder, int ignored) {
      this(builder);
   }

   private BindVPNEmailRequest(BindVPNEmailRequest.Builder builder) {
      this(builder.uid, builder.email, builder.code);
      this.setBuilder(builder);
   }

   public BindVPNEmailRequest(Long uid, String email, String code) {
      this.uid = uid;
      this.email = email;
      this.code = code;
   }

   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof BindVPNEmailRequest)) {
         return false;
      } else {
         BindVPNEmailRequest request = (BindVPNEmailRequest)other;
         return this.equals(this.uid, request.uid) && this.equals(this.email, request.email) && this.equals(this.code, request.code);
      }
   }

   /**
    * Each step multiplies the running value by 37 before adding the next field's hash. For
    * example, uid 1, email "a" (hash 97) and a null code give (1*37 + 97)*37 + 0 = 4958.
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

         int partial = uidHash * 37;
         String email = this.email;
         int emailHash;
         if(email != null) {
            emailHash = this.email.hashCode();
         } else {
            emailHash = 0;
         }

         int partialWithEmail = (partial + emailHash) * 37;
         String code = this.code;
         int codeHash;
         if(code != null) {
            codeHash = this.code.hashCode();
         } else {
            codeHash = 0;
         }

         result = partialWithEmail + codeHash;
         this.hashCode = result;
      }

      return result;
   }

   /**
    * Builder fields are listed in a different order from the message, but build copies them by
    * name through the private constructor, so the order has no effect.
    */
   public static final class Builder extends com.squareup.wire.Message.Builder<BindVPNEmailRequest> {
      public String code;
      public String email;
      public Long uid;

      public Builder() {
      }

      public Builder(BindVPNEmailRequest message) {
         super(message);
         if(message != null) {
            this.uid = message.uid;
            this.email = message.email;
            this.code = message.code;
         }
      }

      public BindVPNEmailRequest build() {
         // Throws when uid or email is null; code may be left unset.
         this.checkRequiredFields();
         return new BindVPNEmailRequest(this, 0);
      }

      public BindVPNEmailRequest.Builder code(String code) {
         this.code = code;
         return this;
      }

      public BindVPNEmailRequest.Builder email(String email) {
         this.email = email;
         return this;
      }

      public BindVPNEmailRequest.Builder uid(Long uid) {
         this.uid = uid;
         return this;
      }
   }
}
