/*
 * Immutable Wire message with three required strings, email, code and passwd, at tags 1 to 3. A
 * Builder collects them through chained setters, build() stops unless all three are non-null, and
 * the private constructor copies them in that order. equals compares all three, and hashCode folds
 * them left to right.
 */
package com.valtavo.peervpn.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class XNetPasswordResetRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final String DEFAULT_EMAIL = "";
	public static final String DEFAULT_CODE = "";
	public static final String DEFAULT_PASSWD = "";

	@ProtoField(tag = 1, type = STRING, label = REQUIRED)
	public final String email;

	@ProtoField(tag = 2, type = STRING, label = REQUIRED)
	public final String code;

	@ProtoField(tag = 3, type = STRING, label = REQUIRED)
	public final String passwd;

	private XNetPasswordResetRequest(Builder builder) {
		// The argument order must match the public constructor's email, code, passwd signature.
		// Swapping code and passwd would still compile, since both are String, but would store
		// them in the wrong fields.
		this(builder.email, builder.code, builder.passwd);
		setBuilder(builder);
	}

	public XNetPasswordResetRequest(String email, String code, String passwd) {
		this.email = email;
		this.code = code;
		this.passwd = passwd;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof XNetPasswordResetRequest))
			return false;
		XNetPasswordResetRequest o = (XNetPasswordResetRequest) other;
		return equals(email, o.email) &&
				equals(code, o.code) &&
				equals(passwd, o.passwd);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// The fields fold as (emailHash * 37 + codeHash) * 37 + passwdHash. With hashes 1, 2
			// and 3 that is (37 + 2) * 37 + 3 = 1446. For real strings the sum may wrap around int
			// silently.
			result = email != null ? email.hashCode() : 0;
			result = result * 37 + (code != null ? code.hashCode() : 0);
			result = result * 37 + (passwd != null ? passwd.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<XNetPasswordResetRequest> {

		public String email;
		public String code;
		public String passwd;

		public Builder() {
		}

		public Builder(XNetPasswordResetRequest message) {
			super(message);
			if (message == null) return;
			this.email = message.email;
			this.code = message.code;
			this.passwd = message.passwd;
		}

		public Builder email(String email) {
			this.email = email;
			return this;
		}

		public Builder code(String code) {
			this.code = code;
			return this;
		}

		public Builder passwd(String passwd) {
			this.passwd = passwd;
			return this;
		}

		@Override
		public XNetPasswordResetRequest build() {
			// Every field here is required, so a missing code or passwd fails just as a missing
			// email does.
			checkRequiredFields();
			return new XNetPasswordResetRequest(this);
		}
	}

}
