/*
 * Immutable Wire protobuf message for the reply to a user authentication request: a required
 * integer result code plus an optional user id, an access server IP string, an IP country string
 * and extra bytes. Builder collects the values, build checks that ret is set, and the private
 * constructor copies them and calls setBuilder. equals compares all five fields, and hashCode
 * caches a combination of them built by repeated multiplication by 37.
 */
package com.draverix.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class UserAuthResponse extends Message {

	private static final long serialVersionUID = 0L;
	/**
	 * Only ret is REQUIRED, so the other four fields may be null in a built message.
	 */
	public static final Integer DEFAULT_RET = 0;
	public static final Long DEFAULT_USERID = 0L;
	public static final String DEFAULT_ACCESSSRVIP = "";
	public static final String DEFAULT_IPCOUNTRY = "";
	public static final ByteString DEFAULT_EXTRADATA = ByteString.EMPTY;

	@ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 1)
	public final Integer ret;

	@ProtoField(type = Datatype.UINT64, tag = 2)
	public final Long userid;

	@ProtoField(type = Datatype.STRING, tag = 3)
	public final String accesssrvip;

	@ProtoField(type = Datatype.STRING, tag = 4)
	public final String ipcountry;

	/**
	 * Tag 10 leaves 5 to 9 unused. The tag number, not the field order, decides how this field is
	 * read from and written to the wire, so it must match peers.
	 */
	@ProtoField(type = Datatype.BYTES, tag = 10)
	public final ByteString extradata;

	public UserAuthResponse(Integer ret, Long userid, String accesssrvip, String ipcountry, ByteString extradata) {
		this.ret = ret;
		this.userid = userid;
		this.accesssrvip = accesssrvip;
		this.ipcountry = ipcountry;
		this.extradata = extradata;
	}

	private UserAuthResponse(Builder builder) {
		this(builder.ret, builder.userid, builder.accesssrvip, builder.ipcountry, builder.extradata);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof UserAuthResponse)) return false;
		UserAuthResponse o = (UserAuthResponse) other;
		return equals(ret, o.ret)
				&& equals(userid, o.userid)
				&& equals(accesssrvip, o.accesssrvip)
				&& equals(ipcountry, o.ipcountry)
				&& equals(extradata, o.extradata);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// With ret 0 and all others null the result is 0, so the cache stays empty and the hash is
		// redone on every call. With ret 1 alone the result is 37^4 = 1874161.
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			result = result * 37 + (userid != null ? userid.hashCode() : 0);
			result = result * 37 + (accesssrvip != null ? accesssrvip.hashCode() : 0);
			result = result * 37 + (ipcountry != null ? ipcountry.hashCode() : 0);
			result = result * 37 + (extradata != null ? extradata.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<UserAuthResponse> {

		public Integer ret;
		public Long userid;
		public String accesssrvip;
		public String ipcountry;
		public ByteString extradata;

		public Builder() {
		}

		public Builder(UserAuthResponse message) {
			super(message);
			if (message == null) return;
			this.ret = message.ret;
			this.userid = message.userid;
			this.accesssrvip = message.accesssrvip;
			this.ipcountry = message.ipcountry;
			this.extradata = message.extradata;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder userid(Long userid) {
			this.userid = userid;
			return this;
		}

		public Builder accesssrvip(String accesssrvip) {
			this.accesssrvip = accesssrvip;
			return this;
		}

		public Builder ipcountry(String ipcountry) {
			this.ipcountry = ipcountry;
			return this;
		}

		public Builder extradata(ByteString extradata) {
			this.extradata = extradata;
			return this;
		}

		@Override
		public UserAuthResponse build() {
			// Throws before construction if ret is null, so a builder without a result code never
			// yields a message.
			checkRequiredFields();
			return new UserAuthResponse(this);
		}
	}
}
