/*
 * Immutable Wire protobuf request for checking a purchase. It has a required 64-bit uid, a
 * required receipt string and an optional product id string. It is built through the
 * three-argument constructor, or through Builder.build(), which rejects a missing uid or receipt
 * but allows a missing productId. equals compares all three fields, and hashCode combines them
 * once and caches the result in the inherited field.
 */
package com.valtavo.peervpn.proto.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class VerifyAppleOrderRequest extends Message {

	private static final long serialVersionUID = 0;

	public static final Long DEFAULT_UID = 0L;
	public static final String DEFAULT_RECEIPT = "";
	/**
	 * Used when productId is absent, since the field carries no REQUIRED label.
	 */
	public static final String DEFAULT_PRODUCTID = "";
	/**
	 * 用户id
	 */
	@ProtoField(tag = 2, type = UINT64, label = REQUIRED)
	public final Long uid;

	/**
	 * 购买凭据
	 */
	@ProtoField(tag = 3, type = STRING, label = REQUIRED)
	public final String receipt;

	/**
	 * 苹果产品id
	 */
	@ProtoField(tag = 4, type = STRING)
	public final String productId;

	private VerifyAppleOrderRequest(Builder builder) {
		this(builder.uid, builder.receipt, builder.productId);
		setBuilder(builder);
	}

	/**
	 * This path performs no required-field check, so a null uid or receipt is accepted here.
	 */
	public VerifyAppleOrderRequest(Long uid, String receipt, String productId) {
		this.uid = uid;
		this.receipt = receipt;
		this.productId = productId;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof VerifyAppleOrderRequest)) {
			return false;
		}
		VerifyAppleOrderRequest o = (VerifyAppleOrderRequest) obj;
		return equals(uid, o.uid) && equals(receipt, o.receipt)
				&& equals(productId, o.productId);
	}

	@Override
	public int hashCode() {
		int hashCode = this.hashCode;
		// Zero marks "not computed". Example: uid 1, receipt hash r, productId null gives
		// (1*37+r)*37+0, which is then cached unless it happens to be 0.
		if (hashCode == 0) {
			hashCode = (this.uid != null ? this.uid.hashCode() : 0);
			hashCode = hashCode * 37
					+ (this.receipt != null ? this.receipt.hashCode() : 0);
			hashCode = hashCode * 37
					+ (this.productId != null ? this.productId.hashCode() : 0);
			this.hashCode = hashCode;
		}
		return hashCode;
	}

	public static final class Builder extends
			com.squareup.wire.Message.Builder<VerifyAppleOrderRequest> {

		/**
		 * 用户id
		 */
		public Long uid;

		/**
		 * 购买凭据
		 */
		public String receipt;

		/**
		 * 苹果产品id
		 */
		public String productId;

		public Builder() {
		}

		/**
		 * A null message leaves all three fields null; otherwise they are copied by reference.
		 */
		public Builder(VerifyAppleOrderRequest message) {
			super(message);
			if (message == null) {
				return;
			}
			this.uid = message.uid;
			this.receipt = message.receipt;
			this.productId = message.productId;
		}

		/**
		 * 用户id
		 */
		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		/**
		 * 购买凭据
		 */
		public Builder receipt(String receipt) {
			this.receipt = receipt;
			return this;
		}

		/**
		 * 苹果产品id
		 */
		public Builder productId(String productId) {
			this.productId = productId;
			return this;
		}

		@Override
		public VerifyAppleOrderRequest build() {
			// Throws if uid or receipt is null; a null productId passes.
			checkRequiredFields();
			return new VerifyAppleOrderRequest(this);
		}
	}

}
