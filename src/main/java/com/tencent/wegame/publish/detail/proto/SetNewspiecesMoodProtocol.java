/*
 * Declares the JSON-over-HTTP call under command 24624, sub-command 0x000C, that sets a user's
 * mood on a topic and reads the reply as a SetMoodResult.
 */
package com.tencent.wegame.publish.detail.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;

public class SetNewspiecesMoodProtocol extends BaseJsonHttpProtocol<SetNewspiecesMoodProtocol.Param, SetMoodResult> {

    @Override
    protected int getCmd() {
        return 24624;
    }

    @Override
    protected int getSubCmd() {
        return 0x000C;
    }

    public static class Param implements NonProguard {
        public String user_id;
        public String topic_id;
        public int mood_id;
        public int account_type;

        /**
         * Arguments go user id, account type, topic id, mood id: the same leading order as the
         * detail Param but unlike the delete Param.
         */
        public Param(String user_id,int account_type,String topic_id, int mood_id) {
            this.user_id = user_id;
            this.topic_id = topic_id;
            this.mood_id = mood_id;
            this.account_type = account_type;
        }
    }
}
