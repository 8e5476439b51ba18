/*
 * Sends a topic id with an operation code for one piece and expects a plain ProtocolResult with no
 * extra fields. getCmd and getSubCmd return the package-private CMD and SUBCMD constants.
 */
package com.tencent.wegame.gamecode.detail.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

/**
 * 切片加精
 */
public class ModifyPiecesGoodProtocol extends BaseJsonHttpProtocol<ModifyPiecesGoodProtocol.Param, ProtocolResult> {

    /**
     * These constants are package-private, so other classes here can read them. CMD has the same
     * value as in the detail and delete requests; only SUBCMD tells them apart.
     */
    static final int CMD = 24624;
    static final int SUBCMD = 68;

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
        public int oper_type; // 操作类型：0-取消加精；1-加精

        public Param(String topicId, int operType) {
            this.topic_id = topicId;
            this.oper_type = operType;
        }
    }
}
