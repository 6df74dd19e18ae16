/*
 * Holds an immutable protobuf message, read and written through the Wire runtime, that carries
 * fourteen fields of client and device data as strings and int32 codes. Callers fill the nested
 * Builder through its chained setters. build() then checks that the five REQUIRED fields are set
 * and passes the builder to a private constructor that copies every value. equals compares all
 * fourteen fields, and hashCode hashes them and caches the result in a field inherited from
 * Message.
 */
package com.valtavo.peervpn.proto.imcommdata.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class XNetClientDevInfo extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * There is one default per field, but nothing in this class applies them, so a field left unset
   * stays null in both the builder and the built message.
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
   * 设备号
   */
  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String devuuid;

  /**
   * 客户端版本号
   */
  @ProtoField(tag = 2, type = STRING, label = REQUIRED)
  public final String cliver;

  /**
   * 操作系统版本号
   */
  @ProtoField(tag = 3, type = STRING, label = REQUIRED)
  public final String osver;

  /**
   * Tags 1 to 5 are REQUIRED, so build() fails unless devuuid, cliver, osver, devtype and nettype
   * are all non-null. The tag numbers identify fields in the encoded bytes and must stay
   * unchanged, or data encoded with the old numbers will no longer decode into the right fields.
   */
  @ProtoField(tag = 4, type = INT32, label = REQUIRED)
  public final Integer devtype;

  @ProtoField(tag = 5, type = INT32, label = REQUIRED)
  public final Integer nettype;

  /**
   * From tag 6 on, fields are optional: build() accepts them as null, and a null optional field is
   * left out of the encoding.
   */
  @ProtoField(tag = 6, type = STRING)
  public final String mmc;

  @ProtoField(tag = 7, type = STRING)
  public final String mnc;

  @ProtoField(tag = 8, type = STRING)
  public final String carrierName;

  @ProtoField(tag = 9, type = STRING)
  public final String language;

  @ProtoField(tag = 10, type = STRING)
  public final String machinemode;

  @ProtoField(tag = 11, type = STRING)
  public final String installdevkey;

  @ProtoField(tag = 12, type = STRING)
  public final String imsi;

  @ProtoField(tag = 13, type = STRING)
  public final String manufactory;

  //时区信息
  @ProtoField(tag = 14, type = INT32)
  public final Integer timezone;

  /**
   * Assigns the values as given, with no required-field check, so unlike build() it can produce a
   * message whose REQUIRED fields are null.
   */
  public XNetClientDevInfo(String devuuid, String cliver, String osver, Integer devtype, Integer nettype, String mmc, String mnc, String carrierName, String language, String machinemode, String installdevkey, String imsi, String manufactory, Integer timezone) {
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
   * Called only from Builder.build(), after checkRequiredFields has passed. setBuilder hands the
   * builder to the base Message so it can take over state kept in the base Builder, such as
   * unknown fields.
   */
  private XNetClientDevInfo(Builder builder) {
    this(builder.devuuid, builder.cliver, builder.osver, builder.devtype, builder.nettype, builder.mmc, builder.mnc, builder.carrierName, builder.language, builder.machinemode, builder.installdevkey, builder.imsi, builder.manufactory, builder.timezone);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    // The identity shortcut comes first, then a type check that also rejects null. The fields are
    // then compared in declaration order, and && stops at the first mismatch.
    if (other == this) return true;
    if (!(other instanceof XNetClientDevInfo)) return false;
    XNetClientDevInfo o = (XNetClientDevInfo) other;
    return equals(devuuid, o.devuuid)
        && equals(cliver, o.cliver)
        && equals(osver, o.osver)
        && equals(devtype, o.devtype)
        && equals(nettype, o.nettype)
        && equals(mmc, o.mmc)
        && equals(mnc, o.mnc)
        && equals(carrierName, o.carrierName)
        && equals(language, o.language)
        && equals(machinemode, o.machinemode)
        && equals(installdevkey, o.installdevkey)
        && equals(imsi, o.imsi)
        && equals(manufactory, o.manufactory)
        && equals(timezone, o.timezone);
  }

  @Override
  public int hashCode() {
    // hashCode here is the cache field inherited from Message, where 0 means not yet computed.
    // Each field's hash is folded in with multiplier 37, and a null field adds 0. A message whose
    // real hash is 0, for example one with every field null, gets recomputed on each call. The
    // cache stays valid because every field is final.
    int result = hashCode;
    if (result == 0) {
      result = devuuid != null ? devuuid.hashCode() : 0;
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
   * The mutable side of the message: its public fields can be set directly or through the setters,
   * each of which returns this for chaining. Each build() call makes a new message from the
   * builder's current values.
   */
  public static final class Builder extends Message.Builder<XNetClientDevInfo> {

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
      super();
    }

    /**
     * Starts a builder from an existing message so it can be edited. Values are taken over by
     * reference. A null message returns early, so every field stays null, the same as with the
     * no-arg constructor.
     */
    public Builder(XNetClientDevInfo message) {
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
    public XNetClientDevInfo build() {
      // Throws if any of the five REQUIRED fields is still null, so no message that comes out of
      // build() lacks them.
      checkRequiredFields();
      return new XNetClientDevInfo(this);
    }
  }
}
