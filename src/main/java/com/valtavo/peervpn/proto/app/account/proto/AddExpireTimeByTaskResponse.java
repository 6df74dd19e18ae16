/*
 * Wire protobuf message returning a result code and, optionally, a UserXNetStatusPB of the kind
 * LoginedUserModel.getUserByPb reads. It is built through the nested Builder. build checks the
 * required field before the constructor chain copies the values and attaches the builder. equals
 * and hashCode both cover the code and the nested user message, and the hash is cached on the
 * instance.
 */
package com.valtavo.peervpn.proto.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.valtavo.peervpn.proto.app.userdata.proto.UserXNetStatusPB;

public final class AddExpireTimeByTaskResponse extends Message {
   private static final long serialVersionUID = 0L;
   public static final Integer DEFAULT_RET = Integer.valueOf(0);
   /**
    * ret is REQUIRED; user has no label, so it may be null even on a built message.
    */
   @ProtoField(
      tag = 1,
      type = Datatype.INT32,
      label = Label.REQUIRED
   )
   public final Integer ret;
   @ProtoField(
      tag = 2
   )
   public final UserXNetStatusPB user;

   public AddExpireTimeByTaskResponse(AddExpireTimeByTaskResponse.Builder builder, int ignored) {
      this(builder);
   }

   /**
    * Copies the fields first, then attaches builder state such as unknown fields.
    */
   private AddExpireTimeByTaskResponse(AddExpireTimeByTaskResponse.Builder builder) {
      this(builder.ret, builder.user);
      this.setBuilder(builder);
   }

   public AddExpireTimeByTaskResponse(Integer ret, UserXNetStatusPB user) {
      this.ret = ret;
      this.user = user;
   }

   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof AddExpireTimeByTaskResponse)) {
         return false;
      } else {
         AddExpireTimeByTaskResponse response = (AddExpireTimeByTaskResponse)other;
         // The user values are compared through UserXNetStatusPB's own equals, so nested fields
         // count too.
         return this.equals(this.ret, response.ret) && this.equals(this.user, response.user);
      }
   }

   public int hashCode() {
      // For example, ret 1 with a null user gives 1*37 + 0 = 37. Because 0 marks "not cached", a
      // message whose hash really is 0 (ret 0, user null) is recomputed on every call.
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

   public static final class Builder extends com.squareup.wire.Message.Builder<AddExpireTimeByTaskResponse> {
      public Integer ret;
      public UserXNetStatusPB user;

      public Builder() {
      }

      public Builder(AddExpireTimeByTaskResponse message) {
         super(message);
         if(message != null) {
            this.ret = message.ret;
            this.user = message.user;
         }
      }

      public AddExpireTimeByTaskResponse build() {
         // Only ret is checked here, so a response without a user still builds.
         this.checkRequiredFields();
         return new AddExpireTimeByTaskResponse(this, 0);
      }

      public AddExpireTimeByTaskResponse.Builder ret(Integer ret) {
         this.ret = ret;
         return this;
      }

      public AddExpireTimeByTaskResponse.Builder user(UserXNetStatusPB user) {
         this.user = user;
         return this;
      }
   }
}
