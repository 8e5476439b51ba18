/*
 * Holds the command number as a compile-time int constant, which is inlined into every class that
 * uses it.
 */
package com.tencent.wegamex.protocol.msgnotify;

public interface msgnotifysvr_pubg_cmd_types {
    public static final int CMD_MSG_NOTIFY_SVR_PUBG = 24580;
}
