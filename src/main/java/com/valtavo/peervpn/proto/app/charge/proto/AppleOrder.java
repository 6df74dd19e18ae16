/*
 * Immutable Wire protobuf message for one order record: a 64-bit order id, an integer total, a
 * product name and a 64-bit creation value, all marked REQUIRED. Instances come either from the
 * public four-argument constructor or from Builder.build(). build() first checks that every
 * required field is set and then copies the builder's fields into the final fields. equals
 * compares the four fields pairwise, and hashCode combines them once and caches the result in the
 * hashCode field inherited from Message.
 */
package com.valtavo.peervpn.proto.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class AppleOrder extends Message {

	private static final long serialVersionUID = 0;

	public static final Long DEFAULT_ORDERID = 0L;
	public static final Integer DEFAULT_TOTALAMOUNT = 0;
	public static final String DEFAULT_PRODUCTNAME = "";
	/**
	 * Holds the same 0L value as DEFAULT_ORDERID, so the default creation value is zero.
	 */
	public static final Long DEFAULT_CREATED = DEFAULT_ORDERID;
	/**
	 * 订单ID
	 */
	@ProtoField(tag = 1, type = UINT64, label = REQUIRED)
	public final Long orderId;

	/**
	 * 总花费金额
	 */
	@ProtoField(tag = 2, type = INT32, label = REQUIRED)
	public final Integer totalamount;

	/**
	 * 产品名称
	 */
	@ProtoField(tag = 3, type = STRING, label = REQUIRED)
	public final String productname;

	/**
	 * 订单创建时间
	 */
	@ProtoField(tag = 5, type = UINT64, label = REQUIRED)
	public final Long created;

	private AppleOrder(Builder builder) {
		this(builder.orderId, builder.totalamount, builder.productname,
				builder.created);
		// Passes the builder to the Wire base class so it can take over state the builder
		// collected beyond the four named fields.
		setBuilder(builder);
	}

	/**
	 * Unlike build(), this constructor runs no required-field check, so it accepts nulls for any
	 * field.
	 */
	public AppleOrder(Long orderId, Integer totalamount, String productname,
			Long created) {
		this.orderId = orderId;
		this.totalamount = totalamount;
		this.productname = productname;
		this.created = created;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof AppleOrder)) {
			return false;
		}
		AppleOrder o = (AppleOrder) obj;
		// Uses Message's null-tolerant equals(Object, Object), so two null fields count as equal.
		return equals(orderId, o.orderId) && equals(totalamount, o.totalamount)
				&& equals(productname, o.productname)
				&& equals(created, o.created);
	}

	@Override
	public int hashCode() {
		int hashCode = this.hashCode;
		// Zero means the hash has not been computed yet, so a hash that really is 0 is recomputed
		// on every call. Example: orderId 1, totalamount 2, other fields null gives 1, then
		// 1*37+2=39, then 39*37=1443, then 1443*37=53391, which is then cached.
		if (hashCode == 0) {
			hashCode = (this.orderId != null ? this.orderId.hashCode() : 0);
			hashCode = hashCode * 37
					+ (this.totalamount != null ? this.totalamount.hashCode()
							: 0);
			hashCode = hashCode
					* 37
					+ (this.productname != null ? this.productname.hashCode()
							: 0);
			hashCode = hashCode * 37
					+ (this.created != null ? this.created.hashCode() : 0);
			this.hashCode = hashCode;
		}
		return hashCode;
	}

	public static final class Builder extends
			com.squareup.wire.Message.Builder<AppleOrder> {

		/**
		 * 订单ID
		 */
		public Long orderId;

		/**
		 * 总花费金额
		 */
		public Integer totalamount;

		/**
		 * 产品名称
		 */
		public String productname;

		/**
		 * 订单创建时间
		 */
		public Long created;

		public Builder() {
		}

		/**
		 * Copy constructor: a null message leaves every field null, and otherwise the four values
		 * are copied across by reference.
		 */
		public Builder(AppleOrder message) {
			super(message);
			if (message == null) {
				return;
			}
			this.orderId = message.orderId;
			this.totalamount = message.totalamount;
			this.productname = message.productname;
			this.created = message.created;
		}

		/**
		 * 订单ID
		 */
		public Builder orderId(Long orderId) {
			this.orderId = orderId;
			return this;
		}

		/**
		 * 总花费金额
		 */
		public Builder totalamount(Integer totalamount) {
			this.totalamount = totalamount;
			return this;
		}

		/**
		 * 产品名称
		 */
		public Builder productname(String productname) {
			this.productname = productname;
			return this;
		}

		/**
		 * 订单创建时间
		 */
		public Builder created(Long created) {
			this.created = created;
			return this;
		}

		@Override
		public AppleOrder build() {
			// Throws an exception from the Wire base class if any REQUIRED-labelled field is still
			// null, so a partly filled builder never yields a message.
			checkRequiredFields();
			return new AppleOrder(this);
		}
	}

}
