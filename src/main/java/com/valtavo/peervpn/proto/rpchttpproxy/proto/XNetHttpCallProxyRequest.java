/*
 * Holds an immutable protobuf message that pairs an RPC method name with that call's encoded
 * parameters as raw bytes and a nested XNetClientDevInfo message, plus an optional app key, uid
 * and token. It is assembled through its Builder, whose build() checks the three REQUIRED fields
 * before the private constructor copies the values. equals and hashCode cover all six fields and
 * call into the nested message's own equals and hashCode.
 */
package com.valtavo.peervpn.proto.rpchttpproxy.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.valtavo.peervpn.proto.imcommdata.proto.XNetClientDevInfo;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class XNetHttpCallProxyRequest extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are never applied by this class, so an unset field is null rather than one of
   * these values. The nested devInfo has no default at all.
   */
  public static final String DEFAULT_APPKEY = "";
  public static final Long DEFAULT_UID = 0L;
  public static final String DEFAULT_TOKEN = "";
  public static final String DEFAULT_RPCMETHOD = "";
  public static final ByteString DEFAULT_RPCPARAM = ByteString.EMPTY;

  /**
   * 应用标识
   */
  @ProtoField(tag = 1, type = STRING)
  public final String appkey;

  /**
   * The UINT64 value is held in a signed Long, so an unsigned value above Long.MAX_VALUE shows up
   * as negative in Java.
   */
  @ProtoField(tag = 2, type = UINT64)
  public final Long uid;

  @ProtoField(tag = 3, type = STRING)
  public final String token;

  /**
   * rpc方法
   */
  @ProtoField(tag = 4, type = STRING, label = REQUIRED)
  public final String rpcmethod;

  /**
   * rpc请求协议包
   */
  @ProtoField(tag = 5, type = BYTES, label = REQUIRED)
  public final ByteString rpcparam;

  /**
   * 设备信息
   */
  @ProtoField(tag = 6, label = REQUIRED)
  public final XNetClientDevInfo devInfo;

  /**
   * Does no required-field check, so rpcmethod, rpcparam or devInfo may be null when this
   * constructor is called directly.
   */
  public XNetHttpCallProxyRequest(String appkey, Long uid, String token, String rpcmethod, ByteString rpcparam, XNetClientDevInfo devInfo) {
    this.appkey = appkey;
    this.uid = uid;
    this.token = token;
    this.rpcmethod = rpcmethod;
    this.rpcparam = rpcparam;
    this.devInfo = devInfo;
  }

  /**
   * Called only from build(). setBuilder lets the base Message take over state held in the base
   * Builder.
   */
  private XNetHttpCallProxyRequest(Builder builder) {
    this(builder.appkey, builder.uid, builder.token, builder.rpcmethod, builder.rpcparam, builder.devInfo);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof XNetHttpCallProxyRequest)) return false;
    XNetHttpCallProxyRequest o = (XNetHttpCallProxyRequest) other;
    return equals(appkey, o.appkey)
        && equals(uid, o.uid)
        && equals(token, o.token)
        && equals(rpcmethod, o.rpcmethod)
        && equals(rpcparam, o.rpcparam)
        && equals(devInfo, o.devInfo);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = appkey != null ? appkey.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (token != null ? token.hashCode() : 0);
      result = result * 37 + (rpcmethod != null ? rpcmethod.hashCode() : 0);
      result = result * 37 + (rpcparam != null ? rpcparam.hashCode() : 0);
      // devInfo adds the nested message's own hash, so this result depends on every field inside
      // it. A null devInfo adds 0.
      result = result * 37 + (devInfo != null ? devInfo.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<XNetHttpCallProxyRequest> {

    public String appkey;
    public Long uid;
    public String token;
    public String rpcmethod;
    public ByteString rpcparam;
    public XNetClientDevInfo devInfo;

    public Builder() {
      super();
    }

    /**
     * A null message leaves an empty builder. Otherwise the values, including the nested devInfo
     * object, are shared by reference rather than rebuilt.
     */
    public Builder(XNetHttpCallProxyRequest message) {
      super(message);
      if (message == null) return;
      this.appkey = message.appkey;
      this.uid = message.uid;
      this.token = message.token;
      this.rpcmethod = message.rpcmethod;
      this.rpcparam = message.rpcparam;
      this.devInfo = message.devInfo;
    }

    public Builder appkey(String appkey) {
      this.appkey = appkey;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder token(String token) {
      this.token = token;
      return this;
    }

    public Builder rpcmethod(String rpcmethod) {
      this.rpcmethod = rpcmethod;
      return this;
    }

    public Builder rpcparam(ByteString rpcparam) {
      this.rpcparam = rpcparam;
      return this;
    }

    public Builder devInfo(XNetClientDevInfo devInfo) {
      this.devInfo = devInfo;
      return this;
    }

    @Override
    public XNetHttpCallProxyRequest build() {
      // Throws unless rpcmethod, rpcparam and devInfo are all non-null. Optional appkey, uid and
      // token may stay null.
      checkRequiredFields();
      return new XNetHttpCallProxyRequest(this);
    }
  }
}
