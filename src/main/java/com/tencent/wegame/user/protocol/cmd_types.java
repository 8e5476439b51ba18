/*
 * Declares one integer command code for the protocol messages.
 */
package com.tencent.wegame.user.protocol;

public interface cmd_types {
    public static final int CMD_MUSERCENTER = 24578;
}
