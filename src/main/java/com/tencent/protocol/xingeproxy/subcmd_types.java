/*
 * Lists this service's sub-command numbers as a protobuf enum, and getValue returns the number
 * sent on the wire. Values 1 through 9 run consecutively, then the two UUID push commands jump to
 * 128 and 129.
 */
package com.tencent.protocol.xingeproxy;

import com.squareup.wire.ProtoEnum;

/**
 * 子命令号
 */
public enum subcmd_types implements ProtoEnum {

    /**
     * 根据account批量推送
     */
    SUBCMD_MULTI_PUSH_BY_ACCOUNT(1),

    /**
     * 根据设备批量推送
     */
    SUBCMD_MULTI_PUSH_BY_DEVICE(2),

    /**
     * 推送到所有设备
     */
    SUBCMD_PUSH_ALL_DEVICE(3),

    /**
     * 设置账号token
     */
    SUBCMD_SET_ACCOUNT_TOKEN(4),

    /**
     * 获取推送内容
     */
    SUBCMD_GET_PUSH_PAYLAOD(5),

    /**
     * 根据tag批量推送
     */
    SUBCMD_MULTI_PUSH_BY_TAG(6),

    /**
     * 设置账号token(新版)
     */
    SUBCMD_SET_ACCOUNT_TOKEN_NEW(7),

    /**
     * 注销账号token(新版)
     */
    SUBCMD_LOGOUT_ACCOUNT_TOKEN_NEW(8),

    /**
     * 设置tag token(新版)
     */
    SUBCMD_SET_TAG_TOKEN_NEW(9),

    /**
     * 根据UUID批量推送
     */
    SUBCMD_MULTI_PUSH_BY_UUID(128),

    /**
     * 根据UUID批量推送(新版)
     */
    SUBCMD_MULTI_PUSH_BY_UUID_NEW(129);

    /**
     * Peers decode by this number rather than by the constant name, so each value must stay unique
     * and unchanged.
     */
    private final int value;

    private subcmd_types(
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
