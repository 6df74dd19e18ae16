package com.draverix.base;

import com.squareup.wire.ProtoEnum;

/**
 * The numbers in parentheses are the protobuf wire values; changing one breaks decoding of
 * messages already encoded with it.
 */
public enum ERsaPubKeyType implements ProtoEnum {
    ERsaPubKeyType_PEM(0),
  ERsaPubKeyType_DER(1);

  private final int value;

  private ERsaPubKeyType(int value) {
    this.value = value;
  }

  /** Return the constant value of this enum. */
  public int getValue() {
    return value;
  }
}
