/*
 * Carries the reply to anonymous activation: a required ret error code, an optional user status
 * and an optional password string. The Builder collects values, build checks that ret is present,
 * and the private constructor copies the values into final fields before handing the builder to
 * setBuilder. equals and the cached hashCode cover all three fields.
 */
package com.draverix.proto.app.signup.proto;

import com.draverix.proto.app.userdata.proto.UserXNetStatusPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class XNetActiveAnonymousResponse
    extends Message
{

    /**
     * The fields are not set to these defaults; an unset field stays null.
     */
    public static final Integer DEFAULT_RET = Integer.valueOf( 0 );

    public static final String DEFAULT_PASSWORD = "";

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
     * 账户密码
     */
    @ProtoField(
        tag = 3,
        type = Message.Datatype.STRING
    )
    public final String password;

    private XNetActiveAnonymousResponse( Builder builder )
    {
        this( builder.ret, builder.user, builder.password );
        setBuilder( builder );
    }

    /**
     * Stores the arguments without validation, so ret can be null on this path even though it is
     * required.
     */
    public XNetActiveAnonymousResponse( Integer ret, UserXNetStatusPB user, String password )
    {
        this.ret = ret;
        this.user = user;
        this.password = password;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == (this) ) {
            return true;
        }
        if ( obj instanceof XNetActiveAnonymousResponse == false ) {
            return false;
        }
        XNetActiveAnonymousResponse other = (XNetActiveAnonymousResponse) obj;
        // Compares ret, then user, then password, and returns false at the first difference.
        return ((( equals( ret, other.ret ) && equals( user, other.user ) ) && equals( password, other.password ) ) );
    }

    @Override
    public int hashCode()
    {
        // Folds in the fields in tag order with multiplier 37, counting null as 0. For example,
        // ret 1 with user and password null gives 1, then 37, then 1369. The result is cached in
        // the base field unless it is 0.
        int result = hashCode;
        if ( result == 0 ) {
            result = ((ret == null) ? 0 : ret.hashCode());
            result = (result * 37 + ((user == null) ? 0 : user.hashCode()));
            result = (result * 37 + ((password == null) ? 0 : password.hashCode()));
            hashCode = result;
        }
        return result;
    }

    public static final class Builder
        extends Message.Builder<XNetActiveAnonymousResponse>
    {

        public Integer ret;

        public UserXNetStatusPB user;

        public String password;

        public Builder()
        {
        }

        /**
         * Seeds the builder from an existing response, or leaves it empty when the message is
         * null.
         */
        public Builder( XNetActiveAnonymousResponse message )
        {
            super( message );
            if ( message == null ) {
                return;
            }
            this.ret = message.ret;
            this.user = message.user;
            this.password = message.password;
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
         * 账户密码
         */
        public Builder password( String password )
        {
            this.password = password;
            return this;
        }

        @Override
        public XNetActiveAnonymousResponse build()
        {
            // Only ret is checked, because it is the only REQUIRED field; user and password can
            // stay null.
            checkRequiredFields();
            return new XNetActiveAnonymousResponse( this );
        }
    }

}
