/*
 * Lists network kinds as a Wire ProtoEnum whose getValue returns the number sent on the wire, from
 * 0 to 7 in declaration order.
 */
package com.draverix.base;

import com.squareup.wire.ProtoEnum;

public enum ENetType
        implements ProtoEnum {
    ENETWORK_TYPE_2G(0),
    ENETWORK_TYPE_Edge(1),
    ENETWORK_TYPE_3G(2),
    ENETWORK_TYPE_WIFI(3),
    ENETWORK_TYPE_4G(4),
    ENETWORK_TYPE_LAN100(5),
    ENETWORK_TYPE_LAN1000(6),
    ENETWORK_TYPE_5G(7),
    ;

    ENetType(int value) {
        this.value = value;
    }

    private final int value;

    @Override
    public int getValue() {
        return value;
    }
}
