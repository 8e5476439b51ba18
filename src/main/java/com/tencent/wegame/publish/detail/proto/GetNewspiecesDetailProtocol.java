/*
 * Describes a JSON-over-HTTP request under command 24624, sub-command 0x000D, that carries a user
 * id, account type and topic id. It builds the cache key for its reply from those same command
 * numbers plus the topic and user ids.
 */
package com.tencent.wegame.publish.detail.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;

public class GetNewspiecesDetailProtocol extends BaseJsonHttpProtocol {

    @Override
    public String getCacheKey(Object param) {
        // The cast is unchecked, so any argument that is not a Param throws ClassCastException,
        // and a null argument fails in buildCacheKey when it reads param.topic_id.
        return buildCacheKey((Param) param);
    }

    @Override
    protected int getCmd() {
        return 24624;
    }

    @Override
    protected int getSubCmd() {
        return 0x000D;
    }

    public String buildCacheKey(Param param) {
        // Example: topic "t1" and user "u9" give "24624_13_t1_u9", because 0x000D prints in
        // decimal. account_type is left out of the key, so two account types with the same ids
        // share one key.
        return String.format("%d_%d_%s_%s", getCmd(), getSubCmd(), param.topic_id, param.user_id);
    }

    public static class Param implements NonProguard {
        public String user_id;
        public String topic_id;
        public int account_type;

        public Param(String user_id, int account_type, String topic_id) {
            this.user_id = user_id;
            this.topic_id = topic_id;
            this.account_type = account_type;
        }
    }
}
