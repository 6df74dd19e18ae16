/*
 * Immutable Wire message carrying a required integer result code, ret (tag 1), and an optional
 * resend_seconds count (tag 2). Callers fill a Builder, and build() checks that ret is set before
 * the private constructor copies the builder's values. equals and hashCode compare both fields and
 * treat null as an ordinary value.
 */
package com.valtavo.peervpn.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class XNetEmailActivate2Response extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * These are proto defaults, but the constructors never apply them, so an unset field stays
	 * null rather than 0.
	 */
	public static final Integer DEFAULT_RET = 0;
	public static final Integer DEFAULT_RESEND_SECONDS = 0;

	@ProtoField(tag = 1, type = INT32, label = REQUIRED)
	public final Integer ret;

	@ProtoField(tag = 2, type = INT32)
	public final Integer resend_seconds;

	private XNetEmailActivate2Response(Builder builder) {
		this(builder.ret, builder.resend_seconds);
		// This runs after this(...) because Java requires the delegating call to come first, and
		// it hands the builder to the Message base.
		setBuilder(builder);
	}

	public XNetEmailActivate2Response(Integer ret, Integer resend_seconds) {
		this.ret = ret;
		this.resend_seconds = resend_seconds;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof XNetEmailActivate2Response))
			return false;
		XNetEmailActivate2Response o = (XNetEmailActivate2Response) other;
		return equals(ret, o.ret) &&
				equals(resend_seconds, o.resend_seconds);
	}

	@Override
	public int hashCode() {
		// The hash is cached in the inherited hashCode field, where 0 means not yet computed. For
		// ret 1 and resend_seconds 60 it is 1 * 37 + 60 = 97. A true result of 0 is recomputed on
		// each call.
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			result = result * 37 + (resend_seconds != null ? resend_seconds.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<XNetEmailActivate2Response> {

		public Integer ret;
		public Integer resend_seconds;

		public Builder() {
		}

		public Builder(XNetEmailActivate2Response message) {
			super(message);
			if (message == null) return;
			this.ret = message.ret;
			this.resend_seconds = message.resend_seconds;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder resend_seconds(Integer resend_seconds) {
			this.resend_seconds = resend_seconds;
			return this;
		}

		@Override
		public XNetEmailActivate2Response build() {
			// This fails when ret is null, since ret is the one required field; resend_seconds may
			// stay null.
			checkRequiredFields();
			return new XNetEmailActivate2Response(this);
		}
	}

}
