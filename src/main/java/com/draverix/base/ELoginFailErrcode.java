/*
 * Names login result codes for Wire. Success is 0 and each failure is negative, so getValue
 * returns values from 0 down to -3.
 */
package com.draverix.base;

import com.squareup.wire.ProtoEnum;

public enum ELoginFailErrcode
        implements ProtoEnum {
    ELoginFailErrcode_Success(0),
    ELoginFailErrcode_Passwd(-1),
    ELoginFailErrcode_Redirect(-2),
    ELoginFailErrcode_NeedAuth(-3),
    ;

    ELoginFailErrcode(int value) {
        this.value = value;
    }

    private final int value;

    @Override
    public int getValue() {
        return value;
    }
}
