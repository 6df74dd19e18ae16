/*
 * Immutable Wire protobuf response for a product-list query: a required integer result code, a
 * repeated list of XNetProductPB messages, an optional payload string and an optional integer
 * display-type value. The constructor keeps an immutable copy of the list. The builder copies or
 * null-screens lists via Wire helpers, so a message and a builder do not share a mutable list.
 * Only ret is checked by build(); the other three fields may be left unset. equals compares all
 * four fields, and hashCode is computed once and cached.
 */
package com.valtavo.peervpn.proto.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GetXNetProductListResponse extends Message {

	private static final long serialVersionUID = 0;

	public static final Integer DEFAULT_RET = 0;
	public static final List<XNetProductPB> DEFAULT_PRODUCT_LIST = Collections
			.emptyList();
	public static final String DEFAULT_ANDROIDPAYLOAD = "";
	/**
	 * Reuses DEFAULT_RET, so the display-type default is also zero.
	 */
	public static final Integer DEFAULT_SHOWPRICETYPE = DEFAULT_RET;
	/**
	 * 返回值
	 */
	@ProtoField(tag = 1, type = INT32, label = REQUIRED)
	public final Integer ret;

	/**
	 * 产品列表
	 */
	@ProtoField(tag = 2, messageType = XNetProductPB.class, label = REPEATED)
	public final List<XNetProductPB> product_list;

	/**
	 * Android 支付参数
	 */
	@ProtoField(tag = 3, type = STRING)
	public final String androidPayload;

	/**
	 * 显示价格类型
	 */
	@ProtoField(tag = 4, type = INT32)
	public final Integer showpricetype;

	private GetXNetProductListResponse(Builder builder) {
		this(builder.ret, builder.product_list, builder.androidPayload,
				builder.showpricetype);
		setBuilder(builder);
	}

	public GetXNetProductListResponse(Integer ret,
			List<XNetProductPB> product_list, String androidPayload,
			Integer showpricetype) {
		this.ret = ret;
		// Stores an immutable copy, so the caller's list can change afterwards without affecting
		// this message.
		this.product_list = immutableCopyOf(product_list);
		this.androidPayload = androidPayload;
		this.showpricetype = showpricetype;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof GetXNetProductListResponse)) {
			return false;
		}
		GetXNetProductListResponse o = (GetXNetProductListResponse) obj;
		return equals(ret, o.ret) && equals(product_list, o.product_list)
				&& equals(androidPayload, o.androidPayload)
				&& equals(showpricetype, o.showpricetype);
	}

	@Override
	public int hashCode() {
		int hashCode = this.hashCode;
		if (hashCode == 0) {
			hashCode = (this.ret != null ? this.ret.hashCode() : 0);
			// A null list contributes 1, which equals the hash of an empty list, so null and empty
			// hash the same; the two optional fields contribute 0 when null.
			hashCode = hashCode * 37
					+ (this.product_list != null ? this.product_list.hashCode()
							: 1);
			hashCode = hashCode
					* 37
					+ (this.androidPayload != null ? this.androidPayload
							.hashCode() : 0);
			hashCode = hashCode
					* 37
					+ (this.showpricetype != null ? this.showpricetype
							.hashCode() : 0);
			this.hashCode = hashCode;
		}
		return hashCode;
	}

	public static final class Builder extends
			com.squareup.wire.Message.Builder<GetXNetProductListResponse> {

		/**
		 * 返回值
		 */
		public Integer ret;

		/**
		 * 产品列表
		 */
		public List<XNetProductPB> product_list;

		/**
		 * Android 支付参数
		 */
		public String androidPayload;

		/**
		 * 显示价格类型
		 */
		public Integer showpricetype;

		public Builder() {
		}

		public Builder(GetXNetProductListResponse message) {
			super(message);
			if (message == null) {
				return;
			}
			this.ret = message.ret;
			// Copies the immutable list into a separate one, so the builder's changes do not reach
			// the original message.
			this.product_list = copyOf(message.product_list);
			this.androidPayload = message.androidPayload;
			this.showpricetype = message.showpricetype;
		}

		/**
		 * 返回值
		 */
		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		/**
		 * 产品列表
		 */
		public Builder product_list(List<XNetProductPB> product_list) {
			// checkForNulls throws if the list holds a null element, so that the stored list never
			// contains one.
			this.product_list = checkForNulls(product_list);
			return this;
		}

		/**
		 * Android 支付参数
		 */
		public Builder androidPayload(String androidPayload) {
			this.androidPayload = androidPayload;
			return this;
		}

		/**
		 * 显示价格类型
		 */
		public Builder showpricetype(Integer showpricetype) {
			this.showpricetype = showpricetype;
			return this;
		}

		@Override
		public GetXNetProductListResponse build() {
			// Only ret is REQUIRED, so a builder with just ret set builds successfully.
			checkRequiredFields();
			return new GetXNetProductListResponse(this);
		}
	}

}
