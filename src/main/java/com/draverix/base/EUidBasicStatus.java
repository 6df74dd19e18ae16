package com.draverix.base;

import com.squareup.wire.ProtoEnum;

/**
 * The numbers in parentheses are the protobuf wire values; renaming a constant is harmless,
 * renumbering it is not.
 */
public enum EUidBasicStatus implements ProtoEnum {
    EUidBasicStatus_Offline(0),
  EUidBasicStatus_Online(1);

  private final int value;

  private EUidBasicStatus(int value) {
    this.value = value;
  }

  /** Return the constant value of this enum. */
  public int getValue() {
    return value;
  }
}
