/*
 * Represents a login reply as an immutable Wire protobuf message. ret at tag 1 is the only
 * REQUIRED field, the other seven are optional, and extradata sits at tag 100, leaving tags 8 to
 * 99 unused. A message is made either through the eight-argument constructor or by filling the
 * nested Builder and calling build(), which checks required fields before handing itself to the
 * private constructor. equals and hashCode both walk all eight fields in declaration order, and
 * the hash is cached in the inherited hashCode field.
 */
package com.draverix.proto.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class DevUserLoginResponse extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * These constants are only published defaults: the constructors store each argument as given, so
   * an unset field stays null rather than taking one of these values.
   */
  public static final String DEFAULT_ERRSTR = "";
  public static final Integer DEFAULT_RET = 0;
  public static final Long DEFAULT_USERID = 0L;
  public static final String DEFAULT_ACCESSSRVIP = "";
  public static final Long DEFAULT_SRVTIME = 0L;
  public static final String DEFAULT_CLIENTIP = "";
  public static final String DEFAULT_IPCOUNTRY = "";
  public static final ByteString DEFAULT_EXTRADATA = ByteString.EMPTY;

  /**
   * return code
   * 
   * 0:成功，
   *     1:用户名或密码错误
   *     
   *     
   * 返回异常时请求该字段
   * 
   */
  @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
  public final Integer ret;

  @ProtoField(tag = 2, type = Datatype.STRING)
  public final String errstr;

  /** 用户id，帐号登录返回真实uid
   * 
   * 手机号登录或邮箱登录时，该字段为0
   * 返回异常时请求该字段
   * 
   */
  @ProtoField(tag = 3, type = Datatype.UINT64)
  public final Long userid;

  /** 登录的AccessSrv ip，自己获取这个AccessSrv进行TCP连接
   * 
   * 字段为0或为空则表示没有服务了，需要升级APP
   * 
   */
  @ProtoField(tag = 4, type = Datatype.STRING)
  public final String accesssrvip;

  /** 登录时的服务器时间
   * 
   * 成功情况下，返回当前登录时的服务器时间
   * 
   */
  @ProtoField(tag = 5, type = Datatype.UINT64)
  public final Long srvtime;

  /** 登录时的客户端ip，登录服上本次登录的客户端ip
   * 
   * 登录成功时，返回本次登录所使用的ip，返回异常时请求该字段
   * 
   */
  @ProtoField(tag = 6, type = Datatype.STRING)
  public final String clientip;

  /** 登录时的客户端所在的国家，登录服上本次登录的客户端所在的国家
   * 
   * 登录成功时，返回本次登录所使用的ip所在的国家，返回异常时请求该字段
   * 
   */
  @ProtoField(tag = 7, type = Datatype.STRING)
  public final String ipcountry;

  /** 扩展字段(主要做透传用)
   * 
   * json格式
   * 
   */
  @ProtoField(tag = 100, type = Datatype.BYTES)
  public final ByteString extradata;

  /**
   * Builder path: copies the builder's eight fields through the public constructor, then gives the
   * builder to setBuilder so the message can take over state held by the base Message.Builder.
   */
  private DevUserLoginResponse(Builder builder) {
    this(builder.ret, builder.errstr, builder.userid, builder.accesssrvip, builder.srvtime, builder.clientip, builder.ipcountry, builder.extradata);
    setBuilder(builder);
  }

  /**
   * Stores its arguments without any check, so unlike build() this path accepts a null ret even
   * though tag 1 is REQUIRED.
   */
  public DevUserLoginResponse(Integer ret, String errstr, Long userid, String accesssrvip, Long srvtime, String clientip, String ipcountry, ByteString extradata) {
    this.ret = ret;
    this.errstr = errstr;
    this.userid = userid;
    this.accesssrvip = accesssrvip;
    this.srvtime = srvtime;
    this.clientip = clientip;
    this.ipcountry = ipcountry;
    this.extradata = extradata;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DevUserLoginResponse)) return false;
    DevUserLoginResponse o = (DevUserLoginResponse) other;
    // Fields are compared with the inherited two-argument equals, so two nulls count as equal,
    // while the instanceof test above already rejects a null other.
    return equals(ret, o.ret)
        && equals(errstr, o.errstr)
        && equals(userid, o.userid)
        && equals(accesssrvip, o.accesssrvip)
        && equals(srvtime, o.srvtime)
        && equals(clientip, o.clientip)
        && equals(ipcountry, o.ipcountry)
        && equals(extradata, o.extradata);
  }

  @Override
  public int hashCode() {
    // Zero means not yet computed, so the hash is built once and then cached; a message whose
    // fields all hash to 0, such as ret 0 with every other field null, yields 0 and is recomputed
    // on each call.
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      // Each step multiplies the running value by 37 and adds the next field's hash, with null
      // adding 0; for ret 1 and errstr null the value is 1*37+0 = 37 after this line.
      result = result * 37 + (errstr != null ? errstr.hashCode() : 0);
      result = result * 37 + (userid != null ? userid.hashCode() : 0);
      result = result * 37 + (accesssrvip != null ? accesssrvip.hashCode() : 0);
      result = result * 37 + (srvtime != null ? srvtime.hashCode() : 0);
      result = result * 37 + (clientip != null ? clientip.hashCode() : 0);
      result = result * 37 + (ipcountry != null ? ipcountry.hashCode() : 0);
      result = result * 37 + (extradata != null ? extradata.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Fields are public and can be set directly or through the setters, each of which returns this
   * for chaining; every build() call makes a new message, so one builder can be changed and built
   * again.
   */
  public static final class Builder extends Message.Builder<DevUserLoginResponse> {

    public Integer ret;
    public String errstr;
    public Long userid;
    public String accesssrvip;
    public Long srvtime;
    public String clientip;
    public String ipcountry;
    public ByteString extradata;

    public Builder() {
    }

    /**
     * Starts from an existing message so single fields can be replaced; super(message) sees it
     * first, and a null message returns early with every field left null.
     */
    public Builder(DevUserLoginResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
      this.errstr = message.errstr;
      this.userid = message.userid;
      this.accesssrvip = message.accesssrvip;
      this.srvtime = message.srvtime;
      this.clientip = message.clientip;
      this.ipcountry = message.ipcountry;
      this.extradata = message.extradata;
    }

    public Builder errstr(String errstr) {
      this.errstr = errstr;
      return this;
    }

    /**
     * return code
     * 
     * 0:成功，
     *     1:用户名或密码错误
     *     
     *     
     * 返回异常时请求该字段
     * 
     */
    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    /** 用户id，帐号登录返回真实uid
     * 
     * 手机号登录或邮箱登录时，该字段为0
     * 返回异常时请求该字段
     * 
     */
    public Builder userid(Long userid) {
      this.userid = userid;
      return this;
    }

    /** 登录的AccessSrv ip，自己获取这个AccessSrv进行TCP连接
     * 
     * 字段为0或为空则表示没有服务了，需要升级APP
     * 
     */
    public Builder accesssrvip(String accesssrvip) {
      this.accesssrvip = accesssrvip;
      return this;
    }

    /** 登录时的服务器时间
     * 
     * 成功情况下，返回当前登录时的服务器时间
     * 
     */
    public Builder srvtime(Long srvtime) {
      this.srvtime = srvtime;
      return this;
    }

    /** 登录时的客户端ip，登录服上本次登录的客户端ip
     * 
     * 登录成功时，返回本次登录所使用的ip，返回异常时请求该字段
     * 
     */
    public Builder clientip(String clientip) {
      this.clientip = clientip;
      return this;
    }

    /** 登录时的客户端所在的国家，登录服上本次登录的客户端所在的国家
     * 
     * 登录成功时，返回本次登录所使用的ip所在的国家，返回异常时请求该字段
     * 
     */
    public Builder ipcountry(String ipcountry) {
      this.ipcountry = ipcountry;
      return this;
    }

    /** 扩展字段(主要做透传用)
     * 
     * json格式
     * 
     */
    public Builder extradata(ByteString extradata) {
      this.extradata = extradata;
      return this;
    }

    @Override
    public DevUserLoginResponse build() {
      // Rejects the build while a REQUIRED field, here ret, is still null, so the private
      // constructor only receives builders that passed this check.
      checkRequiredFields();
      return new DevUserLoginResponse(this);
    }
  }
}
