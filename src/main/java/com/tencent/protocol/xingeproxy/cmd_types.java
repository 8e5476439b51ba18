/*
 * Declares the service command number 20503 as a protobuf enum whose getValue returns the number
 * written on the wire.
 */
package com.tencent.protocol.xingeproxy;

import com.squareup.wire.ProtoEnum;

/**
 * 服务号
 */
public enum cmd_types implements ProtoEnum {

    /**
     * 信鸽代理服务
     */
    CMD_XINGEPROXY(20503);

    private final int value;

    private cmd_types(
        int value
    ) {
        this.value = value;
    }

    @Override
    public int getValue(
    ) {
        return value;
    }
}
