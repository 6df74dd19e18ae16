/*
 * Wire protobuf message returning a required result code plus an optional UserXNetStatusPB, the
 * type LoginedUserModel reads. The nested Builder collects both values. build verifies only ret
 * before the constructor chain copies the values and attaches the builder. equals and hashCode
 * cover both fields, including the nested message's contents, and the hash is cached after its
 * first non-zero computation.
 */
package com.valtavo.peervpn.proto.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.valtavo.peervpn.proto.app.userdata.proto.UserXNetStatusPB;

public final class GetUserXNetStatusResponse extends Message {
   private static final long serialVersionUID = 0L;
   public static final Integer DEFAULT_RET = Integer.valueOf(0);
   @ProtoField(
      tag = 1,
      type = Datatype.INT32,
      label = Label.REQUIRED
   )
   public final Integer ret;
   /**
    * No label, so user is optional and may be null on a built message; readers must check it
    * before use.
    */
   @ProtoField(
      tag = 2
   )
   public final UserXNetStatusPB user;

   public GetUserXNetStatusResponse(GetUserXNetStatusResponse.Builder builder, int ignored) {
      this(builder);
   }

   /**
    * The copy runs before setBuilder, so the builder's extra state joins fully assigned fields.
    */
   private GetUserXNetStatusResponse(GetUserXNetStatusResponse.Builder builder) {
      this(builder.ret, builder.user);
      this.setBuilder(builder);
   }

   public GetUserXNetStatusResponse(Integer ret, UserXNetStatusPB user) {
      this.ret = ret;
      this.user = user;
   }

   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof GetUserXNetStatusResponse)) {
         return false;
      } else {
         GetUserXNetStatusResponse response = (GetUserXNetStatusResponse)other;
         return this.equals(this.ret, response.ret) && this.equals(this.user, response.user);
      }
   }

   /**
    * Combines ret times 37 with the user hash. For example, ret 2 with a null user gives 74. A
    * hash of exactly 0 is never treated as cached.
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

         int partial = retHash * 37;
         UserXNetStatusPB user = this.user;
         int userHash;
         if(user != null) {
            userHash = this.user.hashCode();
         } else {
            userHash = 0;
         }

         result = partial + userHash;
         this.hashCode = result;
      }

      return result;
   }

   public static final class Builder extends com.squareup.wire.Message.Builder<GetUserXNetStatusResponse> {
      public Integer ret;
      public UserXNetStatusPB user;

      public Builder() {
      }

      public Builder(GetUserXNetStatusResponse message) {
         super(message);
         if(message != null) {
            this.ret = message.ret;
            this.user = message.user;
         }
      }

      public GetUserXNetStatusResponse build() {
         // Only ret is REQUIRED, so a builder with no user still succeeds.
         this.checkRequiredFields();
         return new GetUserXNetStatusResponse(this, 0);
      }

      public GetUserXNetStatusResponse.Builder ret(Integer ret) {
         this.ret = ret;
         return this;
      }

      public GetUserXNetStatusResponse.Builder user(UserXNetStatusPB user) {
         this.user = user;
         return this;
      }
   }
}
