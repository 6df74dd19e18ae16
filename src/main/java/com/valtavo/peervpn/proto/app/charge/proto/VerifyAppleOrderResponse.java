/*
 * Immutable Wire protobuf response to a purchase check, with a required integer return code and an
 * optional 64-bit expire value. Builder.build() requires only ret, so expire may be null. equals
 * compares both fields, and hashCode combines them once and caches the result.
 */
package com.valtavo.peervpn.proto.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class VerifyAppleOrderResponse extends Message {

	private static final long serialVersionUID = 0;

	public static final Integer DEFAULT_RET = 0;
	public static final Long DEFAULT_EXPIRE = 0L;
	/**
	 * 返回码
	 */
	@ProtoField(tag = 1, type = INT32, label = REQUIRED)
	public final Integer ret;

	/**
	 * 时间
	 */
	@ProtoField(tag = 2, type = UINT64)
	public final Long expire;

	private VerifyAppleOrderResponse(Builder builder) {
		this(builder.ret, builder.expire);
		setBuilder(builder);
	}

	/**
	 * The direct constructor skips the required check, so ret may be null here.
	 */
	public VerifyAppleOrderResponse(Integer ret, Long expire) {
		this.ret = ret;
		this.expire = expire;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof VerifyAppleOrderResponse)) {
			return false;
		}
		VerifyAppleOrderResponse o = (VerifyAppleOrderResponse) obj;
		return equals(ret, o.ret) && equals(expire, o.expire);
	}

	@Override
	public int hashCode() {
		int hashCode = this.hashCode;
		// Example: ret 0 and expire null give 0*37+0=0, which is never cached, so such a message
		// recomputes its hash on every call.
		if (hashCode == 0) {
			hashCode = (this.ret != null ? this.ret.hashCode() : 0);
			hashCode = hashCode * 37
					+ (this.expire != null ? this.expire.hashCode() : 0);
			this.hashCode = hashCode;
		}
		return hashCode;
	}

	public static final class Builder extends
			com.squareup.wire.Message.Builder<VerifyAppleOrderResponse> {

		/**
		 * 返回码
		 */
		public Integer ret;

		/**
		 * 时间
		 */
		public Long expire;

		public Builder() {
		}

		/**
		 * A null message leaves both fields null; otherwise ret and expire are copied from it.
		 */
		public Builder(VerifyAppleOrderResponse message) {
			super(message);
			if (message == null) {
				return;
			}
			this.ret = message.ret;
			this.expire = message.expire;
		}

		/**
		 * 返回码
		 */
		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		/**
		 * 时间
		 */
		public Builder expire(Long expire) {
			this.expire = expire;
			return this;
		}

		@Override
		public VerifyAppleOrderResponse build() {
			// Throws only when ret is null; expire is optional.
			checkRequiredFields();
			return new VerifyAppleOrderResponse(this);
		}
	}

}
