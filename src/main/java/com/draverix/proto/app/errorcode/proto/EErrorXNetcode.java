/*
 * Defines the numeric error codes sent over the network, one fixed int per constant, which Wire
 * reads through getValue to encode and decode the enum. The numbers are grouped into ranges by
 * area: 0 to 6 for general errors, 101 and 102 for system initialization, 201 to 210 for login,
 * 301 to 305 for signup, 2001 for routing, 4002 and 4005 for user finance, 5001 for configuration,
 * 6001 to 6005 for payment and 19001 to 19003 for upload. OK's value 0 matches the response
 * messages' ret field, where 0 means success.
 */
package com.draverix.proto.app.errorcode.proto;

import com.squareup.wire.ProtoEnum;

/**
 * 网络错误码
 */
public enum EErrorXNetcode
    implements ProtoEnum
{

    //--------------------------------------- 通用错误码 ---------------------------------------

    /**
     * 成功
     */
    OK(0),

    /**
     * 系统错误
     */
    SYSTEM_ERROR( 1 ),

    /**
     * 数据库错误
     */
    DATABASE_ERROR( 2 ),

    /**
     * 参数非法
     */
    INVALID_PARAM( 3 ),

    /**
     * 拒绝访问
     */
    PERMISSION_DENIED( 4 ),

    /**
     * 目标未找到
     */
    TARGET_NOT_FOUND( 5 ),

    /**
     * 目标已存在
     */
    TARGET_ALREADY_EXIST( 6 ),


    //--------------------------------------- 系统初始化 ---------------------------------------

    /**
     * 非法设备类型
     */
    INVALID_DEVICE_TYPE( 101 ),

    /**
     * 非法应用版本
     */
    INVALID_APP_VERSION( 102 ),


    //--------------------------------------- 用户登录 ---------------------------------------

    /**
     * 密码错误
     */
    LOGIN_PASSWORD_ERROR( 201 ),

    /**
     * 用户已被禁止
     */
    LOGIN_USER_FORBIDDEN( 202 ),

    /**
     * 用户已被暂时禁止
     */
    LOGIN_USER_TEMP_FORBIDDEN( 203 ),

    /**
     * 失败次数超过限制
     */
    LOGIN_FAILED_EXCEED( 204 ),

    /**
     * 操作过于频繁
     */
    LOGIN_TOO_FREQUENT( 205 ),

    /**
     * 无效验证码
     */
    LOGIN_INVALID_CAPTCHA( 206 ),

    /**
     * 用户同时在线设备超出限制
     */
    LOGIN_ONLINE_DEVICE_EXCEED( 207 ),

    /**
     * 令牌无效
     */
    LOGIN_INVALID_TOKEN( 208 ),

    /**
     * 验证码已经过期
     */
    LOGIN_CAPTCHA_EXPIRED( 209 ),

    /**
     * 流量使用超出限制
     */
    LOGIN_TRAFFIC_EXCEED( 210 ),


    //--------------------------------------- 用户注册 ---------------------------------------

    /**
     * 超出单设备注册帐号数量
     */
    SIGNUP_DEV_ACCOUNT_EXCEED( 301 ),

    /**
     * 非法注册EMAIL
     */
    SIGNUP_INVALID_EMAIL( 302 ),

    /**
     * 非法设备类型
     */
    SIGNUP_INVALID_DEVICE_TYPE( 303 ),

    /**
     * 非法注册设备KEY
     */
    SIGNUP_INVALID_DEVICE_KEY( 304 ),

    /**
     * 此地区暂不支持注册
     */
    SIGNUP_UNSUPPORT_REGION( 305 ),



    //--------------------------------------- 路由服务 ---------------------------------------

    /**
     * 无效的路由地址
     */
    ROUTE_INVALID_ADDRESS( 2001 ),


    //--------------------------------------- 用户金融服务 ---------------------------------------

    /**
     * 非法的充值凭证
     */
    CHARGE_RECEIPT_NOT_VALID( 4002 ),

    /**
     * 用户星星余额不足
     */
    CHARGE_STAR_NOT_ENOUGH( 4005 ),



    //--------------------------------------- 配置服务 ---------------------------------------

    /**
     * 配置版本未变化( 不需要更新 )
     */
    CONF_VERSION_UNCHANGED( 5001 ),



    //--------------------------------------- 付费相关接口 ---------------------------------------

    /**
     * 用户已经存在
     */
    PAY_USER_ALREADY_EXIST( 6001 ),

    /**
     * 操作ID已经存在
     */
    PAY_OPERATEID_ALREADY_EXIST( 6002 ),

    /**
     * 用户钻石余额不足
     */
    PAY_USER_DIAMOND_NOT_ENOUGH( 6003 ),

    /**
     * 用户不存在
     */
    PAY_USER_NOT_EXIST( 6004 ),

    /**
     * 用户礼物不存在
     */
    PAY_USER_GIFT_NOT_EXOST( 6005 ),



    //--------------------------------------- 上传服务 ---------------------------------------

    /**
     * 非法的开始偏移
     */
    UPLOAD_INVALID_OFFSET( 19001 ),

    /**
     * 保存异常
     */
    UPLOAD_SAVE_EXCEPTION( 19002 ),

    /**
     * 等待接收流
     */
    UPLOAD_WAIT_STREAM( 19003 )

    ;

    /**
     * Each constant hands its wire number to this constructor. A peer matches a code by this int
     * and not by the constant's name or position, so editing a number changes what the other side
     * decodes.
     */
    EErrorXNetcode( int value )
    {
        this.value = value;
    }
 
    /**
     * Implements ProtoEnum, so Wire calls this to get the number it writes. Reordering constants
     * leaves the encoding unchanged; editing a value in parentheses does not.
     */
    @Override
    public int getValue()
    {
        return value;
    }
 
    /**
     * Fixed per constant at class load and never reassigned, so getValue returns the same number
     * for the life of the program.
     */
    private final int value;

}
