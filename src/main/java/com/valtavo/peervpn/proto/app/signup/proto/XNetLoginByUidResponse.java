/*
 * Immutable Wire message with a required integer ret and an optional nested UserXNetStatusPB,
 * user. A Builder, which can be seeded from an existing response, collects both values, build()
 * demands ret, and the private constructor copies them. equals and hashCode compare ret by value
 * and user through its own equals and hashCode.
 */
package com.valtavo.peervpn.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.valtavo.peervpn.proto.app.userdata.proto.UserXNetStatusPB;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class XNetLoginByUidResponse extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * This is a default for ret only. No default is declared for the nested user, and the
	 * constructors apply neither.
	 */
	public static final Integer DEFAULT_RET = 0;

	@ProtoField(tag = 1, type = INT32, label = REQUIRED)
	public final Integer ret;

	@ProtoField(tag = 2)
	public final UserXNetStatusPB user;

	private XNetLoginByUidResponse(Builder builder) {
		this(builder.ret, builder.user);
		setBuilder(builder);
	}

	public XNetLoginByUidResponse(Integer ret, UserXNetStatusPB user) {
		this.ret = ret;
		this.user = user;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof XNetLoginByUidResponse))
			return false;
		XNetLoginByUidResponse o = (XNetLoginByUidResponse) other;
		return equals(ret, o.ret) &&
				equals(user, o.user);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			// This mixes in the nested message's own hashCode, and a null user adds 0, so ret 3
			// alone yields 3 * 37 = 111.
			result = result * 37 + (user != null ? user.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<XNetLoginByUidResponse> {

		public Integer ret;
		public UserXNetStatusPB user;

		public Builder() {
		}

		public Builder(XNetLoginByUidResponse message) {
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
		public XNetLoginByUidResponse build() {
			// Only ret is checked here, so a response without user builds normally.
			checkRequiredFields();
			return new XNetLoginByUidResponse(this);
		}
	}

}
