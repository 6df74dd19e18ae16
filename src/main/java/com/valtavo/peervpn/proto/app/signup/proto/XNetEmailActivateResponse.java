/*
 * Immutable Wire message pairing a required integer result code, ret, with an optional nested
 * UserXNetStatusPB at tag 2. Values flow from the Builder's setters through build(), which insists
 * on ret, into the private constructor. equals and hashCode cover both fields and defer to
 * UserXNetStatusPB's own methods for the nested one.
 */
package com.valtavo.peervpn.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.valtavo.peervpn.proto.app.userdata.proto.UserXNetStatusPB;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class XNetEmailActivateResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;

	@ProtoField(tag = 1, type = INT32, label = REQUIRED)
	public final Integer ret;

	/**
	 * With no explicit type given, the annotation's default applies, which is a nested message.
	 */
	@ProtoField(tag = 2)
	public final UserXNetStatusPB user;

	private XNetEmailActivateResponse(Builder builder) {
		this(builder.ret, builder.user);
		setBuilder(builder);
	}

	public XNetEmailActivateResponse(Integer ret, UserXNetStatusPB user) {
		this.ret = ret;
		this.user = user;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof XNetEmailActivateResponse))
			return false;
		XNetEmailActivateResponse o = (XNetEmailActivateResponse) other;
		return equals(ret, o.ret) &&
				equals(user, o.user);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			// For ret 0 and a null user the hash is 0, which is the uncached marker, so it is
			// recomputed on every call.
			result = result * 37 + (user != null ? user.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<XNetEmailActivateResponse> {

		public Integer ret;
		public UserXNetStatusPB user;

		public Builder() {
		}

		/**
		 * Only references are copied, so the builder and the source message share the same
		 * UserXNetStatusPB instance.
		 */
		public Builder(XNetEmailActivateResponse message) {
			super(message);
			if (message == null) return;
			this.ret = message.ret;
			this.user = message.user;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder user(UserXNetStatusPB user) {
			this.user = user;
			return this;
		}

		@Override
		public XNetEmailActivateResponse build() {
			checkRequiredFields();
			return new XNetEmailActivateResponse(this);
		}
	}

}
