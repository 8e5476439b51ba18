/*
 * Sends a target user id and an operation code and reads back one integer flag. The base protocol
 * class is typed with these Params and Result classes, and the two overrides return the fixed
 * command pair.
 */
package com.tencent.wegame.gamecode.detail.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

/**
 * 拉黑用户
 */
public class BlackUserProtocol extends BaseJsonHttpProtocol<BlackUserProtocol.Params, BlackUserProtocol.Result> {

    public static class Params implements NonProguard {
        public String user_id = ""; // 被拉黑用户ID
        /**
         * This is a plain int, so it is 0 unless the caller sets it. user_id above starts as the
         * empty string instead of null.
         */
        public int op_type;
    }

    public static class Result extends ProtocolResult {
        public int follow_flag; // 是否拉黑
    }

    @Override
    protected int getCmd() {
        return 24610;
    }

    @Override
    protected int getSubCmd() {
        return 46;
    }
}
