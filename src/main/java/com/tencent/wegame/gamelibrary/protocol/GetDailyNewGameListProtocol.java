/*
 * Protocol for fetching the daily list of new games from the game server's new-game subcommand.
 * The request Param carries the user id. The cache key is built from the command pair alone. The
 * reply is read into DailyNewGameListResult, which holds the new games and a picture, with parsing
 * left entirely to the base class.
 */
package com.tencent.wegame.gamelibrary.protocol;

import com.google.gson.annotations.SerializedName;
import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.gamelibrary.bean.GameInfo;
import com.tencent.wegame.gamelibrary.protocol.pb.cmd_types;
import com.tencent.wegame.gamelibrary.protocol.pb.subcmd_types;

import java.util.ArrayList;
import java.util.List;

public class GetDailyNewGameListProtocol extends BaseJsonHttpProtocol {

    public static class Param  implements NonProguard{
        /**
         * Pins the serialized JSON key to "user_id".
         */
        @SerializedName("user_id")
        public String user_id;

        public Param(String user_id) {
            this.user_id = user_id;
        }
    }

    @Override
    public String getCacheKey(Object p) {
        Param param = (Param)p;
        return buildCacheKey(param);
    }

    /**
     * Ignores param and gives the same "cmd_subcmd" key for every user, so all users share one
     * cached copy.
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
        return subcmd_types.SUBMCD_WEGAMEAPP_GAME_SVR_GET_NEW_GAME.getValue();
    }

    public static class DailyNewGameListResult extends ProtocolResult {
        private String user_id;
        /**
         * Starts empty, so getGameList does not return null unless the field is overwritten with
         * null.
         */
        private List<GameInfo> new_game = new ArrayList<>();
        /**
         * Holds the picture string from the reply; it may be null when the reply has no value.
         */
        private String new_pic;

        public List<GameInfo> getGameList() {
            return new_game;
        }

        public String getPic() {
            return new_pic;
        }
    }

}
