package com.valtavo.peervpn.proto.app.userdata.proto;

import com.squareup.wire.ProtoEnum;

/**
 * A user's status as UserXNetStatusPB.user_status carries it.
 */
public enum EUserStatus implements ProtoEnum {
    ES_EXPIRED(1);

    private final int value;

    EUserStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
