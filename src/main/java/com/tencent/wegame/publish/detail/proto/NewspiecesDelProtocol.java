/*
 * Declares the JSON-over-HTTP call under command 24624, sub-command 0x000F, whose Param names a
 * user, topic and account type and whose reply is read only as a plain ProtocolResult.
 */
package com.tencent.wegame.publish.detail.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

public class NewspiecesDelProtocol extends BaseJsonHttpProtocol<NewspiecesDelProtocol.Param, ProtocolResult> {
    @Override
    protected int getCmd() {
        return 24624;
    }

    @Override
    protected int getSubCmd() {
        return 0x000F;
    }

    public static class Param implements NonProguard {
        public String user_id;
        public String topic_id;
        public int account_type;

        /**
         * The argument order differs from the detail and mood Params, which take account_type
         * second; swapping the two Strings here still compiles.
         */
        public Param(String user_id,String topic_id,int account_type) {
            this.user_id = user_id;
            this.topic_id = topic_id;
            this.account_type = account_type;
        }
    }
}
