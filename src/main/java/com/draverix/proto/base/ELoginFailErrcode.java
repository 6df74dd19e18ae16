/*
 * Login result codes where success is 0 and failures are negative; protobuf encodes a negative
 * int32 as a ten-byte varint.
 */
package com.draverix.proto.base;

import com.squareup.wire.ProtoEnum;

public enum ELoginFailErrcode implements ProtoEnum {
  ELoginFailErrcode_Success(0), 
  ELoginFailErrcode_Passwd(-1), 
  ELoginFailErrcode_Redirect(-2), 
  ELoginFailErrcode_NeedAuth(-3), ;

  private final int value;

  private ELoginFailErrcode(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }
}
