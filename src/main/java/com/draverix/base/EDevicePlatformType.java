/*
 * Lists device platform kinds as a Wire ProtoEnum. getValue gives the wire number, which here runs
 * from 0 to 3 and matches declaration order.
 */
package com.draverix.base;

import com.squareup.wire.ProtoEnum;

public enum EDevicePlatformType
        implements ProtoEnum {
    EDevicePlatformType_Mobile(0),
    EDevicePlatformType_Web(1),
    EDevicePlatformType_Pc(2),
    EDevicePlatformType_UdpMobile(3),
    ;

    EDevicePlatformType(int value) {
        this.value = value;
    }

    private final int value;

    @Override
    public int getValue() {
        return value;
    }
}
