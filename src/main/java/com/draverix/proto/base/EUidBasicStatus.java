/*
 * Two-state presence flag for a user id; getValue yields 0 or 1, which protobuf sends as a single
 * varint byte.
 */
package com.draverix.proto.base;

import com.squareup.wire.ProtoEnum;

public enum EUidBasicStatus implements ProtoEnum {
  /** 离线 */
  EUidBasicStatus_Offline(0),
  /** 在线 */
  EUidBasicStatus_Online(1), 
  ;

  private final int value;

  private EUidBasicStatus(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }
}
