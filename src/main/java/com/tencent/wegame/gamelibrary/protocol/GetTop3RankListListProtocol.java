/*
 * Protocol for fetching the ranking lists, each a Top3RankInfo, from the game server's rank
 * subcommand. A Param carries the user id, and caching is keyed only by the command pair. The base
 * class parses the reply into GetTop3RankListResult. That result exposes the rankings along with
 * the inherited result code and error message.
 */
package com.tencent.wegame.gamelibrary.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.gamelibrary.bean.Top3RankInfo;
import com.tencent.wegame.gamelibrary.protocol.pb.cmd_types;
import com.tencent.wegame.gamelibrary.protocol.pb.subcmd_types;

import java.util.ArrayList;
import java.util.List;

public class GetTop3RankListListProtocol extends BaseJsonHttpProtocol {

    public static class Param implements NonProguard{
        /**
         * Unlike the other protocols' Param, this field has no SerializedName annotation, so its
         * JSON key comes from the field name itself.
         */
        private final String user_id;

        public Param(String user_id) {
            this.user_id = user_id;
        }
    }

    @Override
    public String getCacheKey(Object p) {
        Param param = (Param) p;
        return buildCacheKey(param);
    }

    /**
     * The user id is not part of the key, so every user reads and writes the same cache entry,
     * "cmd_subcmd".
     */
    public String buildCacheKey(Param param) {
        return String.format("%d_%d", getCmd(), getSubCmd());
    }

    @Override
    protected int getCmd() {
        return cmd_types.CMD_WEGAMEAPP_GAME_SVR.getValue();
    }

    @Override
    protected int getSubCmd() {
        return subcmd_types.SUBMCD_WEGAMEAPP_GAME_SVR_GET_WE_RANK.getValue();
    }

    public static class GetTop3RankListResult extends ProtocolResult {
        private String user_id;
        /**
         * Initialised to an empty list, so callers can iterate getRankList without a null check
         * unless null is stored into it.
         */
        private List<Top3RankInfo> rank_list = new ArrayList<>();

        public String getUserId() {
            return user_id;
        }

        public List<Top3RankInfo> getRankList() {
            return rank_list;
        }

        /**
         * The status code is inherited from ProtocolResult; this getter only makes it public.
         */
        public int getResult() {
            return result;
        }

        public String getErroMsg() {
            return errMsg;
        }
    }
}
