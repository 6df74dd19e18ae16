/*
 * Carries an email-and-password login request as an immutable Wire message: email and password are
 * required and captcha is optional. Callers fill a Builder and call build, which checks the
 * required fields before the private constructor copies the builder's values into the final
 * fields. The public three-argument constructor stores its arguments without that check. equals
 * compares all three fields, and hashCode combines them and caches the result after the first
 * computation.
 */
package com.draverix.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 用户邮箱密码登录
 */
public final class LoginByEmailRequest
    extends Message
{

    /**
     * These constants are not assigned anywhere in this class; an unset field stays null rather
     * than taking these defaults.
     */
    public static final String DEFAULT_EMAIL = "";

    public static final String DEFAULT_PASSWORD = "";

    public static final String DEFAULT_CAPTCHA = "";

    private static final long serialVersionUID = 0L;

    /**
     * 帐号邮箱
     */
    @ProtoField(
        tag = 1,
        type = Message.Datatype.STRING,
        label = Message.Label.REQUIRED
    )
    public final String email;

    /**
     * 帐号密码
     */
    @ProtoField(
        tag = 2,
        type = Message.Datatype.STRING,
        label = Message.Label.REQUIRED
    )
    public final String password;

    /**
     * 验证码
     */
    @ProtoField(
        tag = 3,
        type = Message.Datatype.STRING
    )
    public final String captcha;

    /**
     * Assigns the fields first through the public constructor, then passes the builder to the
     * Message base through setBuilder.
     */
    private LoginByEmailRequest( Builder builder )
    {
        this( builder.email, builder.password, builder.captcha );
        setBuilder( builder );
    }

    public LoginByEmailRequest( String email, String password, String captcha )
    {
        this.email = email;
        this.password = password;
        this.captcha = captcha;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == (this) ) {
            return true;
        }
        if ( obj instanceof LoginByEmailRequest == false ) {
            return false;
        }
        LoginByEmailRequest other = (LoginByEmailRequest) obj;
        // Compares field by field in tag order with the base class's two-argument helper and stops
        // at the first mismatch.
        return (( equals( email, other.email ) && equals( password, other.password ) ) && equals( captcha, other.captcha ) );
    }

    @Override
    public int hashCode()
    {
        // Reuses the base class's cached hashCode field, where 0 means not yet computed. The
        // fields are combined as (h(email) * 37 + h(password)) * 37 + h(captcha), with null
        // counting as 0. A message whose result is 0, for example one with all three fields null,
        // is recomputed on every call.
        int result = hashCode;
        if ( result == 0 ) {
            result = ((email == null) ? 0 : email.hashCode());
            result = (result * 37 + ((password == null) ? 0 : password.hashCode()));
            result = (result * 37 + ((captcha == null) ? 0 : captcha.hashCode()));
            hashCode = result;
        }
        return result;
    }

    public static final class Builder
        extends Message.Builder<LoginByEmailRequest>
    {

        public String email;

        public String password;

        public String captcha;

        public Builder()
        {
        }

        /**
         * A null message returns early and leaves every field null, giving the same state as the
         * no-argument builder.
         */
        public Builder( LoginByEmailRequest message )
        {
            super( message );
            if ( message == null ) {
                return;
            }
            this.email = message.email;
            this.password = message.password;
            this.captcha = message.captcha;
        }

        /**
         * 帐号邮箱
         */
        public Builder email( String email )
        {
            this.email = email;
            return this;
        }

        /**
         * 帐号密码
         */
        public Builder password( String password )
        {
            this.password = password;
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

        @Override
        public LoginByEmailRequest build()
        {
            // checkRequiredFields rejects a builder whose email or password is still null, so
            // build fails with an exception instead of producing a message without a required
            // field.
            checkRequiredFields();
            return new LoginByEmailRequest( this );
        }
    }

}
