/*
 * Immutable Wire protobuf message for a user authentication request, holding a uid, a token, a
 * nested ClientInfo, a client IP string, a sid, an optional host id and optional extra bytes.
 * Builder gathers the fields, build rejects missing required ones, and the private constructor
 * copies them and passes the builder to setBuilder. equals and hashCode cover all seven fields,
 * and for the nested devInfo they use that object's own equals and hashCode.
 */
package com.draverix.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class UserAuthRequest extends Message {

	private static final long serialVersionUID = 0L;
	public static final Long DEFAULT_UID = 0L;
	public static final String DEFAULT_TOKEN = "";
	public static final String DEFAULT_CLIIP = "";
	/**
	 * Reuses the Long zero of DEFAULT_UID.
	 */
	public static final Long DEFAULT_SID = DEFAULT_UID;
	public static final Integer DEFAULT_HOSTID = 0;
	/**
	 * ByteString.EMPTY is a zero-length value, and like the other defaults the constructors never
	 * fill it in.
	 */
	public static final ByteString DEFAULT_EXTRADATA = ByteString.EMPTY;

	@ProtoField(label = Label.REQUIRED, type = Datatype.UINT64, tag = 1)
	public final Long uid;

	@ProtoField(label = Label.REQUIRED, type = Datatype.STRING, tag = 2)
	public final String token;

	/**
	 * No type is given, so the field is encoded as a nested ClientInfo message. Because it is
	 * REQUIRED, build fails while devInfo is null.
	 */
	@ProtoField(label = Label.REQUIRED, tag = 3)
	public final ClientInfo devInfo;

	@ProtoField(label = Label.REQUIRED, type = Datatype.STRING, tag = 4)
	public final String cliip;

	@ProtoField(label = Label.REQUIRED, type = Datatype.UINT64, tag = 5)
	public final Long sid;

	/**
	 * hostid and extradata are the only optional fields. UINT32 and UINT64 values are held in the
	 * signed Integer and Long, so values above the signed range read as negative in Java.
	 */
	@ProtoField(type = Datatype.UINT32, tag = 6)
	public final Integer hostid;

	@ProtoField(type = Datatype.BYTES, tag = 7)
	public final ByteString extradata;

	public UserAuthRequest(Long uid, String token, ClientInfo devInfo, String cliip, Long sid, Integer hostid, ByteString extradata) {
		this.uid = uid;
		this.token = token;
		this.devInfo = devInfo;
		this.cliip = cliip;
		this.sid = sid;
		this.hostid = hostid;
		this.extradata = extradata;
	}

	private UserAuthRequest(Builder builder) {
		this(builder.uid, builder.token, builder.devInfo, builder.cliip, builder.sid, builder.hostid, builder.extradata);
		setBuilder(builder);
	}


	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof UserAuthRequest)) return false;
		UserAuthRequest o = (UserAuthRequest) other;
		return equals(uid, o.uid)
				&& equals(token, o.token)
				&& equals(devInfo, o.devInfo)
				&& equals(cliip, o.cliip)
				&& equals(sid, o.sid)
				&& equals(hostid, o.hostid)
				&& equals(extradata, o.extradata);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = uid != null ? uid.hashCode() : 0;
			result = result * 37 + (token != null ? token.hashCode() : 0);
			// The nested message's hash feeds the running product like any other field. The total
			// is cached after the first non-zero result.
			result = result * 37 + (devInfo != null ? devInfo.hashCode() : 0);
			result = result * 37 + (cliip != null ? cliip.hashCode() : 0);
			result = result * 37 + (sid != null ? sid.hashCode() : 0);
			result = result * 37 + (hostid != null ? hostid.hashCode() : 0);
			result = result * 37 + (extradata != null ? extradata.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<UserAuthRequest> {

		public Long uid;
		public String token;
		public ClientInfo devInfo;
		public String cliip;
		public Long sid;
		public Integer hostid;
		public ByteString extradata;

		public Builder() {
		}

		/**
		 * Copies references, so the built message shares devInfo and extradata with the source
		 * message.
		 */
		public Builder(UserAuthRequest message) {
			super(message);
			if (message == null) return;
			this.uid = message.uid;
			this.token = message.token;
			this.devInfo = message.devInfo;
			this.cliip = message.cliip;
			this.sid = message.sid;
			this.hostid = message.hostid;
			this.extradata = message.extradata;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder token(String token) {
			this.token = token;
			return this;
		}

		public Builder devInfo(ClientInfo devInfo) {
			this.devInfo = devInfo;
			return this;
		}

		public Builder cliip(String cliip) {
			this.cliip = cliip;
			return this;
		}

		public Builder sid(Long sid) {
			this.sid = sid;
			return this;
		}

		public Builder hostid(Integer hostid) {
			this.hostid = hostid;
			return this;
		}

		public Builder extradata(ByteString extradata) {
			this.extradata = extradata;
			return this;
		}

		@Override
		public UserAuthRequest build() {
			// Throws before construction if uid, token, devInfo, cliip or sid is null.
			checkRequiredFields();
			return new UserAuthRequest(this);
		}
	}
}
