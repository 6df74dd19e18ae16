/*
 * Wraps a single required int32 field, holder, as a Wire message for an anonymous activation
 * request. Builder.build checks that holder is set before the private constructor stores it.
 * Equality and the cached hash depend on holder alone.
 */
package com.draverix.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class XNetActiveAnonymousRequest
    extends Message
{

    public static final Integer DEFAULT_HOLDER = Integer.valueOf( 0 );

    private static final long serialVersionUID = 0L;

    /**
     * Marked REQUIRED, so build fails while holder is null. DEFAULT_HOLDER is not filled in
     * automatically.
     */
    @ProtoField(
        tag = 1,
        type = Message.Datatype.INT32,
        label = Message.Label.REQUIRED
    )
    public final Integer holder;

    private XNetActiveAnonymousRequest( Builder builder )
    {
        this( builder.holder );
        setBuilder( builder );
    }

    public XNetActiveAnonymousRequest( Integer holder )
    {
        this.holder = holder;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == (this) ) {
            return true;
        }
        if ( obj instanceof XNetActiveAnonymousRequest == false ) {
            return false;
        }
        XNetActiveAnonymousRequest other = (XNetActiveAnonymousRequest) obj;
        return equals( holder, other.holder );
    }

    @Override
    public int hashCode()
    {
        // The hash is holder's own hash: holder 7 gives 7. Holder 0 gives 0, which marks the cache
        // as empty, so that value is recomputed on every call.
        int result = hashCode;
        if ( result == 0 ) {
            result = ((holder == null) ? 0 : holder.hashCode());
            hashCode = result;
        }
        return result;
    }

    public static final class Builder
        extends Message.Builder<XNetActiveAnonymousRequest>
    {

        public Integer holder;

        public Builder()
        {
        }

        public Builder( XNetActiveAnonymousRequest message )
        {
            super( message );
            if ( message == null ) {
                return;
            }
            this.holder = message.holder;
        }

        public Builder holder( Integer holder )
        {
            this.holder = holder;
            return this;
        }

        @Override
        public XNetActiveAnonymousRequest build()
        {
            // Rejects a builder with a null holder before the message is created.
            checkRequiredFields();
            return new XNetActiveAnonymousRequest( this );
        }
    }

}
