/*
 * Sends a user's mood choice for one topic and receives a SetMoodResult. BaseJsonHttpProtocol
 * routes the request by the command and subcommand pair returned here.
 */
package com.tencent.wegame.gamecode.detail.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;

public class SetNewspiecesMoodProtocol extends BaseJsonHttpProtocol<SetNewspiecesMoodProtocol.Param, SetMoodResult> {
    static final int CMD_JIANGHU_TOPIC_SVR = 0x6030;
    /**
     * Subcommand 12 under command 0x6030 selects this request; the constant's name is used as it
     * stands.
     */
    static final int SUBCMD_GET_TOPIC_DETAIL = 12;

    @Override
    protected int getCmd() {
        return CMD_JIANGHU_TOPIC_SVR;
    }

    @Override
    protected int getSubCmd() {
        return SUBCMD_GET_TOPIC_DETAIL;
    }

    /**
     * Request fields are set once by the constructor; its argument order differs from the
     * assignment order, which has no effect.
     */
    public static class Param implements NonProguard {
        public String user_id;
        public int account_type;
        public String topic_id;
        public int mood_id;

        public Param(String user_id, int account_type, String topic_id, int mood_id) {
            this.user_id = user_id;
            this.topic_id = topic_id;
            this.mood_id = mood_id;
            this.account_type = account_type;
        }
    }
}
