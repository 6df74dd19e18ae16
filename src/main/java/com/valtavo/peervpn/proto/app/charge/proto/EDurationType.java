/*
 * Protobuf enum for a duration unit, where getValue returns the fixed number written on the wire
 * for each constant.
 */
package com.valtavo.peervpn.proto.app.charge.proto;

import com.squareup.wire.ProtoEnum;

public enum EDurationType implements ProtoEnum {
	
  /**
   * These wire numbers (0, 1, 2) are what gets serialized, not the ordinal, so reordering
   * constants is safe but changing numbers is not.
   */
  EDurationType_Months(0),
  
  EDurationType_Days(1),
  
  EDurationType_Hours(2);

  private final int value;

  private EDurationType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() { return value; }
}
