/*
 * Lists client device kinds with their protobuf numbers. getValue returns the wire number, which
 * has gaps (11, 21, 100, 101), so ordinal() cannot stand in for it.
 */
package com.draverix.base;

import com.squareup.wire.ProtoEnum;

public enum EClientDevType
        implements ProtoEnum {
    ECLIENTDEVTYPE_IPHONE(0),
    ECLIENTDEVTYPE_ANDROID(1),
    ECLIENTDEVTYPE_BLACKBERRY(2),
    ECLIENTDEVTYPE_WP(3),
    ECLIENTDEVTYPE_Web(11),
    ECLIENTDEVTYPE_Pc(21),
    ECLIENTDEVTYPE_UDP_IPHONE(100),
    ECLIENTDEVTYPE_UDP_ANDROID(101),
    ;

    EClientDevType(int value) {
        this.value = value;
    }

    private final int value;

    @Override
    public int getValue() {
        return value;
    }
}
