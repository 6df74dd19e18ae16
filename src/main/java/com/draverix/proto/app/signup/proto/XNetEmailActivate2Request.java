/*
 * Carries an email activation request with two required strings, the email account and its
 * password, as a Wire message. A Builder gathers both, build checks that neither is null, and the
 * private constructor copies them into final fields and then calls setBuilder. equals compares
 * both fields, and hashCode combines them with multiplier 37 and caches the result in the base
 * class.
 */
package com.draverix.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 邮箱激活请求
 */
public final class XNetEmailActivate2Request
    extends Message
{

    /**
     * These defaults are not assigned to the fields, which remain null when unset.
     */
    public static final String DEFAULT_EMAIL = "";

    public static final String DEFAULT_PASSWORD = "";

    private static final long serialVersionUID = 0L;

    /**
     * 需要激活的邮箱账号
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
     * Runs the field-copying constructor before setBuilder, so the fields are already in place
     * when the builder is handed to the base class.
     */
    private XNetEmailActivate2Request( Builder builder )
    {
        this( builder.email, builder.password );
        setBuilder( builder );
    }

    public XNetEmailActivate2Request( String email, String password )
    {
        this.email = email;
        this.password = password;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == (this) ) {
            return true;
        }
        if ( obj instanceof XNetEmailActivate2Request == false ) {
            return false;
        }
        XNetEmailActivate2Request other = (XNetEmailActivate2Request) obj;
        // Compares email first and checks password only when the emails match.
        return ( equals( email, other.email ) && equals( password, other.password ) );
    }

    @Override
    public int hashCode()
    {
        // Returns h(email) * 37 + h(password), with null counting as 0. A nonzero result is stored
        // in the base cache field; a result of 0 is recomputed on every call.
        int result = hashCode;
        if ( result == 0 ) {
            result = ((email == null) ? 0 : email.hashCode());
            result = (result * 37 + ((password == null) ? 0 : password.hashCode()));
            hashCode = result;
        }
        return result;
    }

    public static final class Builder
        extends Message.Builder<XNetEmailActivate2Request>
    {

        public String email;

        public String password;

        public Builder()
        {
        }

        /**
         * Seeds the builder from an existing request; if the request is null, both fields stay
         * null.
         */
        public Builder( XNetEmailActivate2Request message )
        {
            super( message );
            if ( message == null ) {
                return;
            }
            this.email = message.email;
            this.password = message.password;
        }

        /**
         * 需要激活的邮箱账号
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

        @Override
        public XNetEmailActivate2Request build()
        {
            // Both email and password are REQUIRED, so build fails while either one is null.
            checkRequiredFields();
            return new XNetEmailActivate2Request( this );
        }
    }

}
