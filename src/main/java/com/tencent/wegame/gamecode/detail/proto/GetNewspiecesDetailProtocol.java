/*
 * Requests the detail of one piece for a given user and account type, and types the reply as
 * NewspiecesDetailResult. The command pair comes from the two private constants, and getCacheKey
 * builds a key from that pair plus the topic and user ids.
 */
package com.tencent.wegame.gamecode.detail.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;

/**
 * 獲取切片tips详细信息
 */
public class GetNewspiecesDetailProtocol extends BaseJsonHttpProtocol<GetNewspiecesDetailProtocol.Param, NewspiecesDetailResult> {
    private static final int CMD_JIANGHU_TOPIC_SVR = 24624;
    private static final int SUBCMD_GET_TOPIC_DETAIL = 13;  // 获取小tips详细信息

    public static class Param implements NonProguard {
        public String user_id;
        public int account_type;
        public String topic_id;

        public Param(String user_id, int account_type, String topic_id) {
            this.user_id = user_id;
            this.topic_id = topic_id;
            this.account_type = account_type;
        }
    }

    @Override
    protected int getCmd() {
        return CMD_JIANGHU_TOPIC_SVR;
    }

    @Override
    protected int getSubCmd() {
        return SUBCMD_GET_TOPIC_DETAIL;
    }

    @Override
    public String getCacheKey(Param param) {
        // account_type is left out of the key, so requests that differ only in account type get
        // the same key. With topic "t1" and user "u9" the key is "24624_13_t1_u9". A null id is
        // formatted as the text "null".
        return String.format("%d_%d_%s_%s",
                getCmd(),
                getSubCmd(),
                param.topic_id,
                param.user_id);
    }
}
