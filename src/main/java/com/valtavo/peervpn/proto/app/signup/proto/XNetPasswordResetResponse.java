/*
 * Immutable Wire message with a required integer ret and two optional integers, max_retry and
 * retry_seconds, at tags 2 and 3. Values enter through the Builder's chained setters or the public
 * constructor, and build() enforces only ret before the private constructor copies all three.
 * equals and hashCode compare and fold the fields in declaration order.
 */
package com.valtavo.peervpn.proto.app.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class XNetPasswordResetResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;
	/**
	 * Neither constructor applies these defaults, so unset optional fields stay null.
	 */
	public static final Integer DEFAULT_MAX_RETRY = 0;
	public static final Integer DEFAULT_RETRY_SECONDS = 0;

	@ProtoField(tag = 1, type = INT32, label = REQUIRED)
	public final Integer ret;

	@ProtoField(tag = 2, type = INT32)
	public final Integer max_retry;

	@ProtoField(tag = 3, type = INT32)
	public final Integer retry_seconds;

	private XNetPasswordResetResponse(Builder builder) {
		// The argument order must follow the constructor signature. max_retry and retry_seconds
		// share the Integer type, so a swap would compile unnoticed.
		this(builder.ret, builder.max_retry, builder.retry_seconds);
		setBuilder(builder);
	}

	public XNetPasswordResetResponse(Integer ret, Integer max_retry, Integer retry_seconds) {
		this.ret = ret;
		this.max_retry = max_retry;
		this.retry_seconds = retry_seconds;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof XNetPasswordResetResponse))
			return false;
		XNetPasswordResetResponse o = (XNetPasswordResetResponse) other;
		return equals(ret, o.ret) &&
				equals(max_retry, o.max_retry) &&
				equals(retry_seconds, o.retry_seconds);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// The fields fold as (ret * 37 + max_retry) * 37 + retry_seconds, using Integer's
			// hash, which is the value itself. ret 1, max_retry 5 and retry_seconds 60 give (37 +
			// 5) * 37 + 60 = 1614.
			result = ret != null ? ret.hashCode() : 0;
			result = result * 37 + (max_retry != null ? max_retry.hashCode() : 0);
			result = result * 37 + (retry_seconds != null ? retry_seconds.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<XNetPasswordResetResponse> {

		public Integer ret;
		public Integer max_retry;
		public Integer retry_seconds;

		public Builder() {
		}

		/**
		 * All three values are copied, so one field can be changed and the message rebuilt; a null
		 * source leaves every field null.
		 */
		public Builder(XNetPasswordResetResponse message) {
			super(message);
			if (message == null) return;
			this.ret = message.ret;
			this.max_retry = message.max_retry;
			this.retry_seconds = message.retry_seconds;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder max_retry(Integer max_retry) {
			this.max_retry = max_retry;
			return this;
		}

		public Builder retry_seconds(Integer retry_seconds) {
			this.retry_seconds = retry_seconds;
			return this;
		}

		@Override
		public XNetPasswordResetResponse build() {
			checkRequiredFields();
			return new XNetPasswordResetResponse(this);
		}
	}

}
