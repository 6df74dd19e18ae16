/*
 * Carries the reply to an email activation confirmation: a required ret error code, an optional
 * user status, a maximum retry count and a retry interval in seconds. The Builder's setters fill
 * its fields, build checks that ret is set, and the private constructor copies all four fields
 * before setBuilder runs. equals compares the four fields in tag order, and hashCode combines them
 * with multiplier 37 and caches the result.
 */
package com.draverix.proto.app.signup.proto;

import com.draverix.proto.app.userdata.proto.UserXNetStatusPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class XNetEmailActConfirmResponse
    extends Message
{

    /**
     * The defaults chain back to this one, so DEFAULT_RET, DEFAULT_MAX_RETRY and
     * DEFAULT_RETRY_SECONDS are the same Integer 0; editing this line changes all three.
     */
    public static final Integer DEFAULT_RET = Integer.valueOf( 0 );

    public static final Integer DEFAULT_MAX_RETRY = DEFAULT_RET;

    public static final Integer DEFAULT_RETRY_SECONDS = DEFAULT_MAX_RETRY;

    private static final long serialVersionUID = 0L;

    /**
     * 错误码
     */
    @ProtoField(
        tag = 1,
        type = Message.Datatype.INT32,
        label = Message.Label.REQUIRED
    )
    public final Integer ret;

    /**
     * 用户信息
     */
    @ProtoField(
        tag = 2
    )
    public final UserXNetStatusPB user;

    /**
     * 最大失败次数
     */
    @ProtoField(
        tag = 3,
        type = Message.Datatype.INT32
    )
    public final Integer max_retry;

    /**
     * 重试间隔秒数
     */
    @ProtoField(
        tag = 4,
        type = Message.Datatype.INT32
    )
    public final Integer retry_seconds;

    private XNetEmailActConfirmResponse( Builder builder )
    {
        this( builder.ret, builder.user, builder.max_retry, builder.retry_seconds );
        setBuilder( builder );
    }

    /**
     * Assigns the four values unchecked. ret may be null here, because only build validates it.
     */
    public XNetEmailActConfirmResponse( Integer ret, UserXNetStatusPB user, Integer max_retry, Integer retry_seconds )
    {
        this.ret = ret;
        this.user = user;
        this.max_retry = max_retry;
        this.retry_seconds = retry_seconds;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == (this) ) {
            return true;
        }
        if ( obj instanceof XNetEmailActConfirmResponse == false ) {
            return false;
        }
        XNetEmailActConfirmResponse other = (XNetEmailActConfirmResponse) obj;
        // Stops at the first field that differs; the nested user is compared by its own equals.
        return ((( equals( ret, other.ret ) && equals( user, other.user ) ) && equals( max_retry, other.max_retry ) ) && equals( retry_seconds, other.retry_seconds ) );
    }

    @Override
    public int hashCode()
    {
        // Each step multiplies by 37 and adds the next field's hash, with null counting as 0. For
        // example, ret 5 with the other three fields null gives 5, 185, 6845 and then 253265. That
        // value is stored in the base cache field because it is not 0.
        int result = hashCode;
        if ( result == 0 ) {
            result = ((ret == null) ? 0 : ret.hashCode());
            result = (result * 37 + ((user == null) ? 0 : user.hashCode()));
            result = (result * 37 + ((max_retry == null) ? 0 : max_retry.hashCode()));
            result = (result * 37 + ((retry_seconds == null) ? 0 : retry_seconds.hashCode()));
            hashCode = result;
        }
        return result;
    }

    public static final class Builder
        extends Message.Builder<XNetEmailActConfirmResponse>
    {

        public Integer ret;

        public UserXNetStatusPB user;

        public Integer max_retry;

        public Integer retry_seconds;

        public Builder()
        {
        }

        /**
         * Copies all four fields from an existing response so that a modified copy can be built; a
         * null response leaves the builder empty.
         */
        public Builder( XNetEmailActConfirmResponse message )
        {
            super( message );
            if ( message == null ) {
                return;
            }
            this.ret = message.ret;
            this.user = message.user;
            this.max_retry = message.max_retry;
            this.retry_seconds = message.retry_seconds;
        }

        /**
         * 错误码
         */
        public Builder ret( Integer ret )
        {
            this.ret = ret;
            return this;
        }

        /**
         * 用户信息
         */
        public Builder user( UserXNetStatusPB user )
        {
            this.user = user;
            return this;
        }

        /**
         * 最大失败次数
         */
        public Builder max_retry( Integer max_retry )
        {
            this.max_retry = max_retry;
            return this;
        }

        /**
         * 重试间隔秒数
         */
        public Builder retry_seconds( Integer retry_seconds )
        {
            this.retry_seconds = retry_seconds;
            return this;
        }

        @Override
        public XNetEmailActConfirmResponse build()
        {
            // Only ret is REQUIRED, so a builder without user, max_retry or retry_seconds still
            // passes.
            checkRequiredFields();
            return new XNetEmailActConfirmResponse( this );
        }
    }

}
