/*
 * Carries the reply to an email login: a required ret error code, plus an optional user status,
 * retry counters, a captcha string and a freeze time. Construction follows the usual Wire path.
 * The Builder's setters collect values, build checks that ret is set, and the private constructor
 * copies the values into final fields before calling setBuilder. equals compares all six fields,
 * and hashCode folds them into a value that is cached once it is nonzero.
 */
package com.draverix.proto.app.signup.proto;

import com.draverix.proto.app.userdata.proto.UserXNetStatusPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 邮箱密码登录返回
 */
public final class LoginByEmailResponse
    extends Message
{

    /**
     * The other Integer defaults point back to this one. DEFAULT_RET, DEFAULT_MAXRETRY,
     * DEFAULT_CURRETRY and DEFAULT_TFREEZE are therefore the same Integer 0, and changing this
     * line changes all four.
     */
    public static final Integer DEFAULT_RET = Integer.valueOf( 0 );

    public static final Integer DEFAULT_MAXRETRY = DEFAULT_RET;

    public static final Integer DEFAULT_CURRETRY = DEFAULT_MAXRETRY;

    public static final String DEFAULT_CAPTCHA = "";

    public static final Integer DEFAULT_TFREEZE = DEFAULT_CURRETRY;

    private static final long serialVersionUID = 0L;

    /**
     * 错误码( 0 成功 )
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
    public final Integer maxRetry;

    /**
     * 当前尝试次数
     */
    @ProtoField(
        tag = 4,
        type = Message.Datatype.INT32
    )
    public final Integer curRetry;

    /**
     * 验证码
     */
    @ProtoField(
        tag = 5,
        type = Message.Datatype.STRING
    )
    public final String captcha;

    /**
     * 账号冻结时间
     */
    @ProtoField(
        tag = 6,
        type = Message.Datatype.INT32
    )
    public final Integer tfreeze;

    private LoginByEmailResponse( Builder builder )
    {
        this( builder.ret, builder.user, builder.maxRetry, builder.curRetry, builder.captcha, builder.tfreeze );
        setBuilder( builder );
    }

    /**
     * Stores the arguments as given without checks, so a message built through this path can hold
     * a null ret; only build enforces the required field.
     */
    public LoginByEmailResponse( Integer ret, UserXNetStatusPB user, Integer maxRetry, Integer curRetry, String captcha, Integer tfreeze )
    {
        this.ret = ret;
        this.user = user;
        this.maxRetry = maxRetry;
        this.curRetry = curRetry;
        this.captcha = captcha;
        this.tfreeze = tfreeze;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == (this) ) {
            return true;
        }
        if ( obj instanceof LoginByEmailResponse == false ) {
            return false;
        }
        LoginByEmailResponse other = (LoginByEmailResponse) obj;
        // Checks the fields in tag order and stops at the first difference. The nested user is
        // compared through its own equals.
        return (((((( equals( ret, other.ret ) && equals( user, other.user ) ) && equals( maxRetry, other.maxRetry ) ) && equals( curRetry, other.curRetry ) ) && equals( captcha, other.captcha ) ) && equals( tfreeze, other.tfreeze ) ) );
    }

    @Override
    public int hashCode()
    {
        // Multiplies by 37 before adding each field's hash, with null counting as 0. With only ret
        // set to 0 and every other field null, each step adds 0 to 0, so the result is 0. Because
        // 0 marks the cache as empty, that hash is recomputed on every call.
        int result = hashCode;
        if ( result == 0 ) {
            result = ((ret == null) ? 0 : ret.hashCode());
            result = (result * 37 + ((user == null) ? 0 : user.hashCode()));
            result = (result * 37 + ((maxRetry == null) ? 0 : maxRetry.hashCode()));
            result = (result * 37 + ((curRetry == null) ? 0 : curRetry.hashCode()));
            result = (result * 37 + ((captcha == null) ? 0 : captcha.hashCode()));
            result = (result * 37 + ((tfreeze == null) ? 0 : tfreeze.hashCode()));
            hashCode = result;
        }
        return result;
    }

    public static final class Builder
        extends Message.Builder<LoginByEmailResponse>
    {

        public Integer ret;

        public UserXNetStatusPB user;

        public Integer maxRetry;

        public Integer curRetry;

        public String captcha;

        public Integer tfreeze;

        public Builder()
        {
        }

        /**
         * Copies every field from an existing message so that one value can be changed before
         * rebuilding; a null message leaves an empty builder.
         */
        public Builder( LoginByEmailResponse message )
        {
            super( message );
            if ( message == null ) {
                return;
            }
            this.ret = message.ret;
            this.user = message.user;
            this.maxRetry = message.maxRetry;
            this.curRetry = message.curRetry;
            this.captcha = message.captcha;
            this.tfreeze = message.tfreeze;
        }

        /**
         * 错误码( 0 成功 )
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
        public Builder maxRetry( Integer maxRetry )
        {
            this.maxRetry = maxRetry;
            return this;
        }

        /**
         * 当前尝试次数
         */
        public Builder curRetry( Integer curRetry )
        {
            this.curRetry = curRetry;
            return this;
        }

        /**
         * 验证码
         */
        public Builder captcha( String captcha )
        {
            this.captcha = captcha;
            return this;
        }

        /**
         * 账号冻结时间
         */
        public Builder tfreeze( Integer tfreeze )
        {
            this.tfreeze = tfreeze;
            return this;
        }

        @Override
        public LoginByEmailResponse build()
        {
            // ret is the only REQUIRED field here, so a builder that has just ret set passes the
            // check and the other five fields stay null.
            checkRequiredFields();
            return new LoginByEmailResponse( this );
        }
    }

}
