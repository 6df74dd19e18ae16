/*
 * Immutable Wire protobuf request holding a required 64-bit uid and a required integer
 * device_type. It is used to ask for a product list. Messages come from the two-argument
 * constructor or from Builder.build(), which checks that both fields are set before building.
 * equals compares both fields, and hashCode folds them together once and caches the result.
 */
package com.valtavo.peervpn.proto.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GetXNetProductListRequest extends Message {

	private static final long serialVersionUID = 0;

	/**
	 * Default values are both zero, matching protobuf's zero default for unset numeric fields.
	 */
	public static final Long DEFAULT_UID = 0L;
	public static final Integer DEFAULT_DEVICE_TYPE = 0;
	/**
	 * uid
	 */
	@ProtoField(tag = 2, type = UINT64, label = REQUIRED)
	public final Long uid;

	/**
	 * eDeviceType
	 */
	@ProtoField(tag = 3, type = INT32, label = REQUIRED)
	public final Integer device_type;

	private GetXNetProductListRequest(Builder builder) {
		this(builder.uid, builder.device_type);
		setBuilder(builder);
	}

	/**
	 * No required-field check happens on this path, so null values are accepted.
	 */
	public GetXNetProductListRequest(Long uid, Integer device_type) {
		this.uid = uid;
		this.device_type = device_type;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof GetXNetProductListRequest)) {
			return false;
		}
		GetXNetProductListRequest o = (GetXNetProductListRequest) obj;
		return equals(uid, o.uid) && equals(device_type, o.device_type);
	}

	@Override
	public int hashCode() {
		int hashCode = this.hashCode;
		// A cached 0 means "not yet computed". Example: uid 5 and device_type 2 give 5*37+2=187,
		// which is then cached.
		if (hashCode == 0) {
			hashCode = (this.uid != null ? this.uid.hashCode() : 0);
			hashCode = hashCode * 37
					+ (this.device_type != null ? this.device_type.hashCode()
							: 0);
			this.hashCode = hashCode;
		}
		return hashCode;
	}

	public static final class Builder extends
			com.squareup.wire.Message.Builder<GetXNetProductListRequest> {

		/**
		 * uid
		 */
		public Long uid;

		/**
		 * eDeviceType
		 */
		public Integer device_type;

		public Builder() {
		}

		/**
		 * A null message leaves both fields null; otherwise uid and device_type are copied.
		 */
		public Builder(GetXNetProductListRequest message) {
			super(message);
			if (message == null) {
				return;
			}
			this.uid = message.uid;
			this.device_type = message.device_type;
		}

		/**
		 * uid
		 */
		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		/**
		 * eDeviceType
		 */
		public Builder device_type(Integer device_type) {
			this.device_type = device_type;
			return this;
		}

		@Override
		public GetXNetProductListRequest build() {
			// Throws if either uid or device_type is still null, since both are REQUIRED.
			checkRequiredFields();
			return new GetXNetProductListRequest(this);
		}
	}

}
