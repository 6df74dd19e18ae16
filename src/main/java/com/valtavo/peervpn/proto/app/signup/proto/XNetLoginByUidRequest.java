/*
 * Immutable Wire message with two required strings, account and password, at tags 1 and 2. The
 * Builder's chained setters gather the values, build() refuses to proceed while either is null,
 * and the private constructor copies them. equals and hashCode are computed over both fields in
 * declaration order.
 */
package com.valtavo.peervpn.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class XNetLoginByUidRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final String DEFAULT_ACCOUNT = "";
	public static final String DEFAULT_PASSWORD = "";

	@ProtoField(tag = 1, type = STRING, label = REQUIRED)
	public final String account;

	@ProtoField(tag = 2, type = STRING, label = REQUIRED)
	public final String password;

	/**
	 * This is reached only through build(), after the required-field check; setBuilder must follow
	 * this(...) because Java puts the delegating call first.
	 */
	private XNetLoginByUidRequest(Builder builder) {
		this(builder.account, builder.password);
		setBuilder(builder);
	}

	public XNetLoginByUidRequest(String account, String password) {
		this.account = account;
		this.password = password;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof XNetLoginByUidRequest))
			return false;
		XNetLoginByUidRequest o = (XNetLoginByUidRequest) other;
		return equals(account, o.account) &&
				equals(password, o.password);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Field order matters here. Account and password hashes of 1 and 2 give 1 * 37 + 2 =
			// 39, while swapping them gives 2 * 37 + 1 = 75.
			result = account != null ? account.hashCode() : 0;
			result = result * 37 + (password != null ? password.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<XNetLoginByUidRequest> {

		public String account;
		public String password;

		public Builder() {
		}

		public Builder(XNetLoginByUidRequest message) {
			super(message);
			if (message == null) return;
			this.account = message.account;
			this.password = message.password;
		}

		public Builder account(String account) {
			this.account = account;
			return this;
		}

		public Builder password(String password) {
			this.password = password;
			return this;
		}

		@Override
		public XNetLoginByUidRequest build() {
			// This fails if account or password is still null, including on a builder copied from
			// a null message.
			checkRequiredFields();
			return new XNetLoginByUidRequest(this);
		}
	}

}
