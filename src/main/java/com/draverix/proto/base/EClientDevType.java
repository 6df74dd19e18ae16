/*
 * Lists client device kinds with their wire numbers; getValue returns the stored number, not the
 * ordinal, since values jump from 3 to 11, 21 and 100.
 */
package com.draverix.proto.base;

import com.squareup.wire.ProtoEnum;

/**
 * 手机客户端信息
 * 
 */
public enum EClientDevType implements ProtoEnum {
  ECLIENTDEVTYPE_IPHONE(0),
  ECLIENTDEVTYPE_ANDROID(1),
  ECLIENTDEVTYPE_BLACKBERRY(2),
  ECLIENTDEVTYPE_WP(3),
  ECLIENTDEVTYPE_Web(11),
  /** PC客户端 */
  ECLIENTDEVTYPE_Pc(21),
  ECLIENTDEVTYPE_UDP_IPHONE(100),
  ECLIENTDEVTYPE_UDP_ANDROID(101),
  ;

  private final int value;

  private EClientDevType(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }
}
