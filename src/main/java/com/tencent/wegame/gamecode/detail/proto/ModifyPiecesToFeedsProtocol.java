/*
 * Sends a topic id and an operation code for one piece and expects a plain ProtocolResult back.
 * Its command number differs from the one shared by the other piece requests in this package.
 */
package com.tencent.wegame.gamecode.detail.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

/**
 * 修改切片动态
 */

public class ModifyPiecesToFeedsProtocol extends BaseJsonHttpProtocol<ModifyPiecesToFeedsProtocol.Param, ProtocolResult> {

    static final int CMD = 24643;
    static final int SUBCMD = 118;

    @Override
    protected int getCmd() {
        return CMD;
    }

    @Override
    protected int getSubCmd() {
        return SUBCMD;
    }

    public static class Param implements NonProguard {
        public String topic_id;
        /**
         * The constructor stores operType as given, and no range check is made here.
         */
        public int oper_type;

        public Param(String topicId, int operType) {
            topic_id = topicId;
            oper_type = operType;
        }
    }
}
