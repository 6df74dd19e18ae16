/*
 * Immutable Wire protobuf response for an order-history query: a required integer result code plus
 * a repeated list of AppleOrder messages. The constructor stores an immutable copy of the list,
 * and the builder's copy constructor and setter use Wire's copyOf and checkForNulls helpers.
 * Through these helpers the message and the builder do not share a mutable list, and the list is
 * screened for null elements. equals compares the code and the list, and hashCode is computed once
 * and cached.
 */
package com.valtavo.peervpn.proto.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GetAppleOrderHistoryResponse extends Message {

	private static final long serialVersionUID = 0;

	public static final Integer DEFAULT_RET = 0;
	/**
	 * An empty list as default, so an absent repeated field reads as no orders rather than as a
	 * missing value.
	 */
	public static final List<AppleOrder> DEFAULT_ORDER = Collections.emptyList();
	/**
	 * 返回值
	 */
	@ProtoField(tag = 1, type = INT32, label = REQUIRED)
	public final Integer ret;

	/**
	 * 订单内容
	 */
	@ProtoField(tag = 2, messageType = AppleOrder.class, label = REPEATED)
	public final List<AppleOrder> order;

	private GetAppleOrderHistoryResponse(Builder builder) {
		this(builder.ret, builder.order);
		setBuilder(builder);
	}

	public GetAppleOrderHistoryResponse(Integer ret, List<AppleOrder> order) {
		this.ret = ret;
		// The copy is immutable, so callers cannot change the order list after construction by
		// holding on to the list they passed in.
		this.order = immutableCopyOf(order);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof GetAppleOrderHistoryResponse)) {
			return false;
		}
		GetAppleOrderHistoryResponse o = (GetAppleOrderHistoryResponse) obj;
		return equals(ret, o.ret) && equals(order, o.order);
	}

	@Override
	public int hashCode() {
		int hashCode = this.hashCode;
		if (hashCode == 0) {
			hashCode = (this.ret != null ? this.ret.hashCode() : 0);
			hashCode = hashCode * 37
					+ (this.order != null ? this.order.hashCode() : 1);
			this.hashCode = hashCode;
		}
		return hashCode;
	}

	public static final class Builder extends
			com.squareup.wire.Message.Builder<GetAppleOrderHistoryResponse> {

		/**
		 * 返回值
		 */
		public Integer ret;

		/**
		 * 订单内容
		 */
		public List<AppleOrder> order;

		public Builder() {
		}

		public Builder(GetAppleOrderHistoryResponse message) {
			super(message);
			if (message == null) {
				return;
			}
			this.ret = message.ret;
			// Copies the message's immutable list into a separate list, so the builder's later
			// changes do not reach the source message.
			this.order = copyOf(message.order);
		}

		/**
		 * 返回值
		 */
		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		/**
		 * 订单内容
		 */
		public Builder order(List<AppleOrder> order) {
			// Wire's checkForNulls rejects a list that contains a null element before it is
			// stored.
			this.order = checkForNulls(order);
			return this;
		}

		@Override
		public GetAppleOrderHistoryResponse build() {
			// Only ret is REQUIRED; an unset order list passes this check.
			checkRequiredFields();
			return new GetAppleOrderHistoryResponse(this);
		}
	}

}
