/*
 * Holds an immutable protobuf message with a required int32 result code and optional raw response
 * bytes. It is built through its Builder, whose build() rejects a null ret, and equals and
 * hashCode both cover the two fields.
 */
package com.valtavo.peervpn.proto.rpchttpproxy.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class XNetHttpCallProxyResponse extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Neither default is applied by this class. An absent rpcrsp stays null, not ByteString.EMPTY,
   * so readers must handle null.
   */
  public static final Integer DEFAULT_RET = 0;
  public static final ByteString DEFAULT_RPCRSP = ByteString.EMPTY;

  /**
   * 服务器返回值
   */
  @ProtoField(tag = 1, type = INT32, label = REQUIRED)
  public final Integer ret;

  /**
   * 服务器回傲响应
   */
  @ProtoField(tag = 2, type = BYTES)
  public final ByteString rpcrsp;

  public XNetHttpCallProxyResponse(Integer ret, ByteString rpcrsp) {
    this.ret = ret;
    this.rpcrsp = rpcrsp;
  }

  private XNetHttpCallProxyResponse(Builder builder) {
    this(builder.ret, builder.rpcrsp);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof XNetHttpCallProxyResponse)) return false;
    XNetHttpCallProxyResponse o = (XNetHttpCallProxyResponse) other;
    return equals(ret, o.ret)
        && equals(rpcrsp, o.rpcrsp);
  }

  @Override
  public int hashCode() {
    // Worked example: ret = 1 with rpcrsp null gives 1*37 + 0 = 37, which is cached. ret = 0 with
    // rpcrsp null gives 0, which looks uncomputed, so it is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      result = result * 37 + (rpcrsp != null ? rpcrsp.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<XNetHttpCallProxyResponse> {

    public Integer ret;
    public ByteString rpcrsp;

    public Builder() {
      super();
    }

    public Builder(XNetHttpCallProxyResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
      this.rpcrsp = message.rpcrsp;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    public Builder rpcrsp(ByteString rpcrsp) {
      this.rpcrsp = rpcrsp;
      return this;
    }

    @Override
    public XNetHttpCallProxyResponse build() {
      // Only ret is REQUIRED, so a builder with ret set and rpcrsp null still builds, while a null
      // ret makes this throw.
      checkRequiredFields();
      return new XNetHttpCallProxyResponse(this);
    }
  }
}
