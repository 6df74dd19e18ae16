/*
 * Wire protobuf message carrying a user id, a push token string, a device type and two optional
 * integer kinds. It is assembled through the nested Builder. build demands the three REQUIRED
 * fields and then goes through the public and private constructors, which copy all five values and
 * attach the builder. equals requires every field to match, and hashCode folds the fields in
 * declaration order with a multiplier of 37 and caches the result. The default constants are plain
 * zeros or empty strings, and the two optional defaults are assigned in a static block.
 */
package com.valtavo.peervpn.proto.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UploadPushTokenRequest extends Message {
   private static final long serialVersionUID = 0L;
   public static final Long DEFAULT_UID = Long.valueOf(0L);
   public static final String DEFAULT_PUSH_TOKEN = "";
   public static final Integer DEFAULT_DEVICE_TYPE = Integer.valueOf(0);
   /**
    * Left unassigned here because the static block below gives it a value; Java requires that
    * assignment before the class finishes initialising.
    */
   public static final Integer DEFAULT_APP_TYPE;
   public static final Integer DEFAULT_TOKENTYPE;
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
   public final String push_token;
   @ProtoField(
      tag = 4,
      type = Datatype.INT32,
      label = Label.REQUIRED
   )
   public final Integer device_type;
   /**
    * app_type and tokentype have no label, so either can be null on a built message.
    */
   @ProtoField(
      tag = 5,
      type = Datatype.INT32
   )
   public final Integer app_type;
   /**
    * Tag 7 is the wire number the peer's schema uses for tokentype; it must stay in step with that
    * schema.
    */
   @ProtoField(
      tag = 7,
      type = Datatype.INT32
   )
   public final Integer tokentype;

   static {
      // Runs after the DEFAULT_DEVICE_TYPE initializer because static initialisers execute in
      // textual order, so both optional defaults receive the same Integer 0.
      Integer defaultValue = DEFAULT_DEVICE_TYPE;
      DEFAULT_APP_TYPE = defaultValue;
      DEFAULT_TOKENTYPE = defaultValue;
   }

   /**
    * The int is never read; it only gives this constructor a signature apart from the private
    * builder constructor.
    */
   public UploadPushTokenRequest(UploadPushTokenRequest.Builder builder, int ignored) {
      this(builder);
   }

   private UploadPushTokenRequest(UploadPushTokenRequest.Builder builder) {
      this(builder.uid, builder.push_token, builder.device_type, builder.app_type, builder.tokentype);
      this.setBuilder(builder);
   }

   public UploadPushTokenRequest(Long uid, String push_token, Integer device_type, Integer app_type, Integer tokentype) {
      this.uid = uid;
      this.push_token = push_token;
      this.device_type = device_type;
      this.app_type = app_type;
      this.tokentype = tokentype;
   }

   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof UploadPushTokenRequest)) {
         return false;
      } else {
         UploadPushTokenRequest request = (UploadPushTokenRequest)other;
         return this.equals(this.uid, request.uid) && this.equals(this.push_token, request.push_token) && this.equals(this.device_type, request.device_type) && this.equals(this.app_type, request.app_type) && this.equals(this.tokentype, request.tokentype);
      }
   }

   /**
    * Each field's hash is added and the sum multiplied by 37 before the next, and int arithmetic
    * wraps on overflow. For example, uid 1, push_token "a" (97), device_type 2 and both optional
    * fields null give 37, then 4958, then 183520, then 6790240, plus 0 = 6790240.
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

         int afterUid = uidHash * 37;
         String pushToken = this.push_token;
         int pushTokenHash;
         if(pushToken != null) {
            pushTokenHash = this.push_token.hashCode();
         } else {
            pushTokenHash = 0;
         }

         int afterPushToken = (afterUid + pushTokenHash) * 37;
         Integer deviceType = this.device_type;
         int deviceTypeHash;
         if(deviceType != null) {
            deviceTypeHash = this.device_type.hashCode();
         } else {
            deviceTypeHash = 0;
         }

         int afterDeviceType = (afterPushToken + deviceTypeHash) * 37;
         Integer appType = this.app_type;
         int appTypeHash;
         if(appType != null) {
            appTypeHash = this.app_type.hashCode();
         } else {
            appTypeHash = 0;
         }

         int afterAppType = (afterDeviceType + appTypeHash) * 37;
         Integer tokentype = this.tokentype;
         int tokentypeHash;
         if(tokentype != null) {
            tokentypeHash = this.tokentype.hashCode();
         } else {
            tokentypeHash = 0;
         }

         result = afterAppType + tokentypeHash;
         this.hashCode = result;
      }

      return result;
   }

   public static final class Builder extends com.squareup.wire.Message.Builder<UploadPushTokenRequest> {
      public Integer app_type;
      public Integer device_type;
      public String push_token;
      public Integer tokentype;
      public Long uid;

      public Builder() {
      }

      /**
       * A null message leaves all five fields null, so build would then throw.
       */
      public Builder(UploadPushTokenRequest message) {
         super(message);
         if(message != null) {
            this.uid = message.uid;
            this.push_token = message.push_token;
            this.device_type = message.device_type;
            this.app_type = message.app_type;
            this.tokentype = message.tokentype;
         }
      }

      public UploadPushTokenRequest build() {
         // Throws if uid, push_token or device_type is null; the two optional fields may stay
         // unset.
         this.checkRequiredFields();
         return new UploadPushTokenRequest(this, 0);
      }

      public UploadPushTokenRequest.Builder app_type(Integer app_type) {
         this.app_type = app_type;
         return this;
      }

      public UploadPushTokenRequest.Builder device_type(Integer device_type) {
         this.device_type = device_type;
         return this;
      }

      public UploadPushTokenRequest.Builder push_token(String push_token) {
         this.push_token = push_token;
         return this;
      }

      public UploadPushTokenRequest.Builder tokentype(Integer tokentype) {
         this.tokentype = tokentype;
         return this;
      }

      public UploadPushTokenRequest.Builder uid(Long uid) {
         this.uid = uid;
         return this;
      }
   }
}
