/*
 * Immutable protobuf message on the Wire Message base, carrying an upgrade notice: a target uid,
 * an upgrade type, an optional notify period, and the newest version string, URL and description.
 * Instances come either from the public constructor, which stores its arguments as given, or from
 * Builder.build, which first rejects unset required fields and then copies the builder's values
 * and passes the builder to setBuilder. equals and hashCode cover all six fields, and the hash is
 * cached in the inherited hashCode field.
 */
package com.draverix.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpgradeAppNotify extends Message {

	private static final long serialVersionUID = 0L;
	/**
	 * The constructors never apply these defaults, so a field left unset stays null rather than
	 * taking one of these values.
	 */
	public static final Long DEFAULT_TOUID = 0L;
	public static final Integer DEFAULT_UPGRADETYPE = 0;
	/**
	 * Reuses the Integer zero of DEFAULT_UPGRADETYPE, so both defaults are the same value.
	 */
	public static final Integer DEFAULT_NTFPERIOD = DEFAULT_UPGRADETYPE;
	public static final String DEFAULT_NEWESTVER = "";
	public static final String DEFAULT_NEWESTVERURL = "";
	public static final String DEFAULT_NEWESTVERDESC = "";

	/**
	 * Tag numbers fix how each field is encoded on the wire, so changing one breaks decoding by
	 * peers on the old schema. build enforces the REQUIRED label through checkRequiredFields.
	 */
	@ProtoField(label = Label.REQUIRED, type = Datatype.UINT64, tag = 1)
	public final Long touid;

	@ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 2)
	public final Integer upgradetype;

	/**
	 * This is the only optional field, so build accepts it when it is null.
	 */
	@ProtoField(type = Datatype.INT32, tag = 3)
	public final Integer ntfperiod;

	@ProtoField(label = Label.REQUIRED, type = Datatype.STRING, tag = 4)
	public final String newestver;

	@ProtoField(label = Label.REQUIRED, type = Datatype.STRING, tag = 5)
	public final String newestverurl;

	@ProtoField(label = Label.REQUIRED, type = Datatype.STRING, tag = 6)
	public final String newestverdesc;

	/**
	 * Stores its arguments without checks, so unlike build it can produce a message whose required
	 * fields are null.
	 */
	public UpgradeAppNotify(Long touid, Integer upgradetype, Integer ntfperiod, String newestver, String newestverurl, String newestverdesc) {
		this.touid = touid;
		this.upgradetype = upgradetype;
		this.ntfperiod = ntfperiod;
		this.newestver = newestver;
		this.newestverurl = newestverurl;
		this.newestverdesc = newestverdesc;
	}

	private UpgradeAppNotify(Builder builder) {
		this(builder.touid, builder.upgradetype, builder.ntfperiod, builder.newestver, builder.newestverurl, builder.newestverdesc);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof UpgradeAppNotify)) return false;
		UpgradeAppNotify o = (UpgradeAppNotify) other;
		return equals(touid, o.touid)
				&& equals(upgradetype, o.upgradetype)
				&& equals(ntfperiod, o.ntfperiod)
				&& equals(newestver, o.newestver)
				&& equals(newestverurl, o.newestverurl)
				&& equals(newestverdesc, o.newestverdesc);
	}

	@Override
	public int hashCode() {
		// A zero in the cached field means the hash is not yet computed. If all six fields are
		// null the result is 0, so the hash is recomputed on every call. With touid 1 and the rest
		// null, the five multiplications give 37^5 = 69343957.
		int result = hashCode;
		if (result == 0) {
			result = touid != null ? touid.hashCode() : 0;
			result = result * 37 + (upgradetype != null ? upgradetype.hashCode() : 0);
			result = result * 37 + (ntfperiod != null ? ntfperiod.hashCode() : 0);
			result = result * 37 + (newestver != null ? newestver.hashCode() : 0);
			result = result * 37 + (newestverurl != null ? newestverurl.hashCode() : 0);
			result = result * 37 + (newestverdesc != null ? newestverdesc.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<UpgradeAppNotify> {

		public Long touid;
		public Integer upgradetype;
		public Integer ntfperiod;
		public String newestver;
		public String newestverurl;
		public String newestverdesc;

		public Builder() {
		}

		/**
		 * A null message leaves every field null, the same as the no-argument builder.
		 */
		public Builder(UpgradeAppNotify message) {
			super(message);
			if (message == null) return;
			this.touid = message.touid;
			this.upgradetype = message.upgradetype;
			this.ntfperiod = message.ntfperiod;
			this.newestver = message.newestver;
			this.newestverurl = message.newestverurl;
			this.newestverdesc = message.newestverdesc;
		}

		public Builder touid(Long touid) {
			this.touid = touid;
			return this;
		}

		public Builder upgradetype(Integer upgradetype) {
			this.upgradetype = upgradetype;
			return this;
		}

		public Builder ntfperiod(Integer ntfperiod) {
			this.ntfperiod = ntfperiod;
			return this;
		}

		public Builder newestver(String newestver) {
			this.newestver = newestver;
			return this;
		}

		public Builder newestverurl(String newestverurl) {
			this.newestverurl = newestverurl;
			return this;
		}

		public Builder newestverdesc(String newestverdesc) {
			this.newestverdesc = newestverdesc;
			return this;
		}

		@Override
		public UpgradeAppNotify build() {
			// Throws before construction if any REQUIRED field is still null.
			checkRequiredFields();
			return new UpgradeAppNotify(this);
		}
	}
}
