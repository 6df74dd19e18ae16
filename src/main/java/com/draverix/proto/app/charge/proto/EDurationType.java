/*
 * Names three duration units, months, days and hours, each tied to a fixed protobuf enum number
 * that getValue returns.
 */
package com.draverix.proto.app.charge.proto;

import com.squareup.wire.ProtoEnum;

public enum EDurationType implements ProtoEnum {
    EDurationType_Months(0),
    EDurationType_Days(1),
    EDurationType_Hours(2);

    private final int value;

    private EDurationType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
