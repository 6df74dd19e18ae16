/*
 * Carries an email activation confirmation as a Wire message with two required strings, the email
 * to activate and its code. The Builder collects both, build checks that neither is null, and the
 * private constructor copies them into final fields and then calls setBuilder. equals and the
 * cached hashCode depend on both fields.
 */
package com.draverix.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 邮箱激活确认请求
 */
public final class XNetEmailActConfirmRequest
    extends Message
{

    /**
     * Neither constant is applied to the fields, which stay null until they are set.
     */
    public static final String DEFAULT_EMAIL = "";

    public static final String DEFAULT_CODE = "";

    private static final long serialVersionUID = 0L;

    /**
     * 待激活邮箱
     */
    @ProtoField(
        tag = 1,
        type = Message.Datatype.STRING,
        label = Message.Label.REQUIRED
    )
    public final String email;

    /**
     * 激活码
     */
    @ProtoField(
        tag = 2,
        type = Message.Datatype.STRING,
        label = Message.Label.REQUIRED
    )
    public final String code;

    /**
     * Sets both fields first, then registers the builder with the base class.
     */
    private XNetEmailActConfirmRequest( Builder builder )
    {
        this( builder.email, builder.code );
        setBuilder( builder );
    }

    public XNetEmailActConfirmRequest( String email, String code )
    {
        this.email = email;
        this.code = code;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == (this) ) {
            return true;
        }
        if ( obj instanceof XNetEmailActConfirmRequest == false ) {
            return false;
        }
        XNetEmailActConfirmRequest other = (XNetEmailActConfirmRequest) obj;
        // Returns true only when both email and code match under the base class's two-argument
        // comparison.
        return ( equals( email, other.email ) && equals( code, other.code ) );
    }

    @Override
    public int hashCode()
    {
        // Computes h(email) * 37 + h(code), with null counting as 0, and caches a nonzero result.
        // If both fields are null the result is 0, so it is recomputed on every call.
        int result = hashCode;
        if ( result == 0 ) {
            result = ((email == null) ? 0 : email.hashCode());
            result = (result * 37 + ((code == null) ? 0 : code.hashCode()));
            hashCode = result;
        }
        return result;
    }

    public static final class Builder
        extends Message.Builder<XNetEmailActConfirmRequest>
    {

        public String email;

        public String code;

        public Builder()
        {
        }

        /**
         * Copies email and code from an existing request; a null request leaves both null.
         */
        public Builder( XNetEmailActConfirmRequest message )
        {
            super( message );
            if ( message == null ) {
                return;
            }
            this.email = message.email;
            this.code = message.code;
        }

        /**
         * 待激活邮箱
         */
        public Builder email( String email )
        {
            this.email = email;
            return this;
        }

        /**
         * 激活码
         */
        public Builder code( String code )
        {
            this.code = code;
            return this;
        }

        @Override
        public XNetEmailActConfirmRequest build()
        {
            // Both fields are REQUIRED, so build fails if either email or code is unset.
            checkRequiredFields();
            return new XNetEmailActConfirmRequest( this );
        }
    }

}
