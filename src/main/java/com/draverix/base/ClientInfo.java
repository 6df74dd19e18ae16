/*
 * Holds the device and client description sent with a login, as an immutable Wire protobuf message
 * with fourteen tagged fields, five of them required. Callers fill the nested Builder through its
 * chaining setters. build() then checks the required fields and hands the builder to the private
 * constructor, which copies every value and lets the base class keep the builder's unknown fields.
 * equals and hashCode compare and mix all fourteen declared fields, and the base class caches the
 * hash after it is first computed.
 */
package com.draverix.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ClientInfo extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Default values for each field. The constructors store nulls unchanged and never substitute
     * these, so a reader that needs a fallback must apply them itself.
     */
    public static final String DEFAULT_DEVUUID = "";
    public static final String DEFAULT_CLIVER = "";
    public static final String DEFAULT_OSVER = "";
    public static final Integer DEFAULT_DEVTYPE = 0;
    public static final Integer DEFAULT_NETTYPE = 0;
    public static final String DEFAULT_MMC = "";
    public static final String DEFAULT_MNC = "";
    public static final String DEFAULT_CARRIERNAME = "";
    public static final String DEFAULT_LANGUAGE = "";
    public static final String DEFAULT_MACHINEMODE = "";
    public static final String DEFAULT_INSTALLDEVKEY = "";
    public static final String DEFAULT_IMSI = "";
    public static final String DEFAULT_MANUFACTORY = "";
    public static final Integer DEFAULT_TIMEZONE = 0;

    /**
     * Tags 1 to 5 are REQUIRED, so build() rejects a builder that leaves any of them null. The tag
     * numbers, not the field order, fix the wire encoding, so renumbering breaks compatibility
     * with peers.
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String devuuid;

    @ProtoField(tag = 2, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String cliver;

    @ProtoField(tag = 3, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String osver;

    @ProtoField(tag = 4, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer devtype;

    @ProtoField(tag = 5, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer nettype;

    /**
     * Fields without a label are optional and may be null on a built or decoded message.
     */
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String mmc;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String mnc;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public final String carrierName;

    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public final String language;

    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public final String machinemode;

    @ProtoField(tag = 11, type = Message.Datatype.STRING)
    public final String installdevkey;

    @ProtoField(tag = 12, type = Message.Datatype.STRING)
    public final String imsi;

    @ProtoField(tag = 13, type = Message.Datatype.STRING)
    public final String manufactory;

    /**
     * INT32 encodes negative values as ten-byte varints, so a negative timezone takes more space
     * on the wire than a positive one.
     */
    @ProtoField(tag = 14, type = Message.Datatype.INT32)
    public final Integer timezone;

    /**
     * The public constructor assigns every field directly with no required-field check, so it can
     * produce a message that build() would refuse.
     */
    public ClientInfo(String devuuid, String cliver, String osver, Integer devtype, Integer nettype, String mmc, String mnc, String carrierName, String language, String machinemode, String installdevkey, String imsi, String manufactory, Integer timezone) {
        this.devuuid = devuuid;
        this.cliver = cliver;
        this.osver = osver;
        this.devtype = devtype;
        this.nettype = nettype;
        this.mmc = mmc;
        this.mnc = mnc;
        this.carrierName = carrierName;
        this.language = language;
        this.machinemode = machinemode;
        this.installdevkey = installdevkey;
        this.imsi = imsi;
        this.manufactory = manufactory;
        this.timezone = timezone;
    }

    /**
     * Only build() reaches this constructor. setBuilder lets the base class take the builder's
     * unknown fields so that they survive re-encoding.
     */
    private ClientInfo(Builder builder) {
        this(builder.devuuid, builder.cliver, builder.osver, builder.devtype, builder.nettype, builder.mmc, builder.mnc, builder.carrierName, builder.language, builder.machinemode, builder.installdevkey, builder.imsi, builder.manufactory, builder.timezone);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ClientInfo)) return false;
        ClientInfo other = (ClientInfo) o;
        // Uses the base class's null-safe equals helper on each field, so two messages match when
        // every pair is equal or both are null. Unknown fields are not compared.
        return equals(devuuid, other.devuuid)
                && equals(cliver, other.cliver)
                && equals(osver, other.osver)
                && equals(devtype, other.devtype)
                && equals(nettype, other.nettype)
                && equals(mmc, other.mmc)
                && equals(mnc, other.mnc)
                && equals(carrierName, other.carrierName)
                && equals(language, other.language)
                && equals(machinemode, other.machinemode)
                && equals(installdevkey, other.installdevkey)
                && equals(imsi, other.imsi)
                && equals(manufactory, other.manufactory)
                && equals(timezone, other.timezone);
    }

    @Override
    public int hashCode() {
        // Reads the cached hash, where 0 means not yet computed. A message whose fields really do
        // hash to 0 recomputes on every call, but it gets the same answer each time because the
        // fields are final.
        int result = hashCode;
        if (result == 0) {
            result = devuuid != null ? devuuid.hashCode() : 0;
            // Mixes the fields in declaration order with multiplier 37, counting null as 0, and
            // int overflow wraps silently. For example, devuuid "a" (hash 97) followed by a null
            // cliver gives 97 * 37 + 0 = 3589 before osver is added.
            result = result * 37 + (cliver != null ? cliver.hashCode() : 0);
            result = result * 37 + (osver != null ? osver.hashCode() : 0);
            result = result * 37 + (devtype != null ? devtype.hashCode() : 0);
            result = result * 37 + (nettype != null ? nettype.hashCode() : 0);
            result = result * 37 + (mmc != null ? mmc.hashCode() : 0);
            result = result * 37 + (mnc != null ? mnc.hashCode() : 0);
            result = result * 37 + (carrierName != null ? carrierName.hashCode() : 0);
            result = result * 37 + (language != null ? language.hashCode() : 0);
            result = result * 37 + (machinemode != null ? machinemode.hashCode() : 0);
            result = result * 37 + (installdevkey != null ? installdevkey.hashCode() : 0);
            result = result * 37 + (imsi != null ? imsi.hashCode() : 0);
            result = result * 37 + (manufactory != null ? manufactory.hashCode() : 0);
            result = result * 37 + (timezone != null ? timezone.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * A mutable staging area with public fields. The setters return this so calls can chain, and
     * each build() creates a new message, so one builder can be built more than once.
     */
    public static final class Builder extends Message.Builder<ClientInfo> {

        public String devuuid;

        public String cliver;

        public String osver;

        public Integer devtype;

        public Integer nettype;

        public String mmc;

        public String mnc;

        public String carrierName;

        public String language;

        public String machinemode;

        public String installdevkey;

        public String imsi;

        public String manufactory;

        public Integer timezone;

        public Builder() {
        }

        /**
         * Starts from an existing message to make a modified copy. The early return leaves every
         * field null when no message is given.
         */
        public Builder(ClientInfo message) {
            super(message);
            if (message == null) return;
            this.devuuid = message.devuuid;
            this.cliver = message.cliver;
            this.osver = message.osver;
            this.devtype = message.devtype;
            this.nettype = message.nettype;
            this.mmc = message.mmc;
            this.mnc = message.mnc;
            this.carrierName = message.carrierName;
            this.language = message.language;
            this.machinemode = message.machinemode;
            this.installdevkey = message.installdevkey;
            this.imsi = message.imsi;
            this.manufactory = message.manufactory;
            this.timezone = message.timezone;
        }

        /**
         * Setters accept null, which clears a field; build() rejects that only for the required
         * tags 1 to 5.
         */
        public Builder devuuid(String devuuid) {
            this.devuuid = devuuid;
            return this;
        }

        public Builder cliver(String cliver) {
            this.cliver = cliver;
            return this;
        }

        public Builder osver(String osver) {
            this.osver = osver;
            return this;
        }

        public Builder devtype(Integer devtype) {
            this.devtype = devtype;
            return this;
        }

        public Builder nettype(Integer nettype) {
            this.nettype = nettype;
            return this;
        }

        public Builder mmc(String mmc) {
            this.mmc = mmc;
            return this;
        }

        public Builder mnc(String mnc) {
            this.mnc = mnc;
            return this;
        }

        public Builder carrierName(String carrierName) {
            this.carrierName = carrierName;
            return this;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        public Builder machinemode(String machinemode) {
            this.machinemode = machinemode;
            return this;
        }

        public Builder installdevkey(String installdevkey) {
            this.installdevkey = installdevkey;
            return this;
        }

        public Builder imsi(String imsi) {
            this.imsi = imsi;
            return this;
        }

        public Builder manufactory(String manufactory) {
            this.manufactory = manufactory;
            return this;
        }

        public Builder timezone(Integer timezone) {
            this.timezone = timezone;
            return this;
        }

        @Override
        public ClientInfo build() {
            checkRequiredFields();
            return new ClientInfo(this);
        }
    }
}
