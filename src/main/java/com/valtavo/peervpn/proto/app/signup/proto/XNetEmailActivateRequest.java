/*
 * Immutable Wire message holding an email string and a password string, both required proto fields
 * at tags 1 and 2. A Builder collects the values through chained setters, and build() rejects the
 * message unless both are non-null before the private constructor copies them. equals and hashCode
 * use both fields.
 */
package com.valtavo.peervpn.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class XNetEmailActivateRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final String DEFAULT_EMAIL = "";
	public static final String DEFAULT_PASSWORD = "";

	@ProtoField(tag = 1, type = STRING, label = REQUIRED)
	public final String email;

	@ProtoField(tag = 2, type = STRING, label = REQUIRED)
	public final String password;

	/**
	 * Only build() calls this private path, so messages made here have passed the required-field
	 * check; the public constructor skips that check and accepts nulls.
	 */
	private XNetEmailActivateRequest(Builder builder) {
		this(builder.email, builder.password);
		setBuilder(builder);
	}

	public XNetEmailActivateRequest(String email, String password) {
		this.email = email;
		this.password = password;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof XNetEmailActivateRequest))
			return false;
		XNetEmailActivateRequest o = (XNetEmailActivateRequest) other;
		return equals(email, o.email) &&
				equals(password, o.password);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// The two string hashes combine as emailHash * 37 + passwordHash, and the result is
			// cached. With both fields null the result is 0, which is recomputed on every call.
			result = email != null ? email.hashCode() : 0;
			result = result * 37 + (password != null ? password.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<XNetEmailActivateRequest> {

		public String email;
		public String password;

		public Builder() {
		}

		/**
		 * This copies both fields from an existing message so they can be altered and rebuilt; a
		 * null message yields an empty builder.
		 */
		public Builder(XNetEmailActivateRequest message) {
			super(message);
			if (message == null) return;
			this.email = message.email;
			this.password = message.password;
		}

		public Builder email(String email) {
			this.email = email;
			return this;
		}

		public Builder password(String password) {
			this.password = password;
			return this;
		}

		@Override
		public XNetEmailActivateRequest build() {
			checkRequiredFields();
			return new XNetEmailActivateRequest(this);
		}
	}

}
