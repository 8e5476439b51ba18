/*
 * Sends a user id, topic id and account type for one piece, with a plain ProtocolResult as the
 * reply. It shares CMD with the detail request and differs only in its subcommand.
 */
package com.tencent.wegame.gamecode.detail.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

/**
 * 删除切片
 */
public class NewspiecesDelProtocol extends BaseJsonHttpProtocol<NewspiecesDelProtocol.Param, ProtocolResult> {

    static final int CMD = 24624;
    static final int SUBCMD = 15;

    @Override
    protected int getCmd() {
        return CMD;
    }

    @Override
    protected int getSubCmd() {
        return SUBCMD;
    }

    public static class Param implements NonProguard {
        public String user_id;
        public String topic_id;
        public int account_type;

        /**
         * The argument order is user, topic, account type. The detail request's Param takes
         * account type before topic, so passing the strings in the wrong order still compiles.
         */
        public Param(String user_id, String topic_id, int account_type) {
            this.user_id = user_id;
            this.topic_id = topic_id;
            this.account_type = account_type;
        }
    }
}
