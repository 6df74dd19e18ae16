/*
 * Names a device's platform class; the numbers 0 to 3 are given explicitly, so reordering the
 * constants would not change what getValue returns.
 */
package com.draverix.proto.base;

import com.squareup.wire.ProtoEnum;

public enum EDevicePlatformType implements ProtoEnum {
  EDevicePlatformType_Mobile(0), // 移动设备
  EDevicePlatformType_Web(1),
  EDevicePlatformType_Pc(2),
  EDevicePlatformType_UdpMobile(3),   //使用UDP协议的移动端
  ;

  private final int value;

  private EDevicePlatformType(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }
}
