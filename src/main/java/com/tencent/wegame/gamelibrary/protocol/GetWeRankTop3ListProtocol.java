/*
 * Protocol for fetching the top-ranked games list from the game server's top-list subcommand. A
 * Param carries the user id. Unlike its sibling protocols, the cache key includes that id, so each
 * user gets a separate cached reply. The base class parses the reply into WeRankTop3ListResult.
 * That result holds heat title, text and logo strings, the game list, and the inherited status
 * fields.
 */
package com.tencent.wegame.gamelibrary.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.gamelibrary.bean.GameInfo;
import com.tencent.wegame.gamelibrary.protocol.pb.cmd_types;
import com.tencent.wegame.gamelibrary.protocol.pb.subcmd_types;

import java.util.ArrayList;
import java.util.List;

public class GetWeRankTop3ListProtocol extends BaseJsonHttpProtocol {


    public static class Param implements NonProguard{
        private final String user_id;

        public Param(String user_id) {
            this.user_id = user_id;
        }
    }

    @Override
    public String getCacheKey(Object p) {
        // Throws ClassCastException for any argument that is not a Param, and NullPointerException
        // for null, because buildCacheKey reads param.user_id.
        Param param = (Param) p;
        return buildCacheKey(param);
    }

    public String buildCacheKey(Param param) {
        // Appends the user id, so two users get different keys. A null id is formatted as the text
        // "null", so every null-id request shares one entry.
        return String.format("%d_%d_%s", getCmd(), getSubCmd(), param.user_id);
    }

    @Override
    protected int getCmd() {
        return cmd_types.CMD_WEGAMEAPP_GAME_SVR.getValue();
    }

    @Override
    protected int getSubCmd() {
        return subcmd_types.SUBMCD_WEGAMEAPP_GAME_SVR_GET_WE_TOP.getValue();
    }

    public static class WeRankTop3ListResult extends ProtocolResult {
        private String user_id;
        private String heat_name;
        private String heat_word;
        private String heat_logo;
        /**
         * Begins empty, so getGameList returns a list even when it is never filled, unless null is
         * assigned.
         */
        private List<GameInfo> game_list = new ArrayList<>();

        public String getUserId() {
            return user_id;
        }

        public String getHeatName() {
            return heat_name;
        }

        public String getHeatWord() {
            return heat_word;
        }

        public String getHeatLogo() {
            return heat_logo;
        }

        public List<GameInfo> getGameList() {
            return game_list;
        }

        public int getResult() {
            return result;
        }

        /**
         * Returns errMsg inherited from ProtocolResult, unchanged.
         */
        public String getErroMsg() {
            return errMsg;
        }
    }
}
