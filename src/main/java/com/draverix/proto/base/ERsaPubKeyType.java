/*
 * Selects between two public-key encodings; getValue returns the explicit number 0 or 1 rather
 * than relying on declaration order.
 */
package com.draverix.proto.base;

import com.squareup.wire.ProtoEnum;

public enum ERsaPubKeyType implements ProtoEnum {
  /** PEM方式编码的公钥字符串 */
  ERsaPubKeyType_PEM(0),
  /** DER方式编码的公钥 */
  ERsaPubKeyType_DER(1), 
  ;

  private final int value;

  private ERsaPubKeyType(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }
}
