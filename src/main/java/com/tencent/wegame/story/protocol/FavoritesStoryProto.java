/*
 * Sends one favorite operation on a story and reads back the story's new favorite count. The
 * caller builds a Param with the user, the story, the account type and the operation. The command
 * pair is the story server with the favorites sub-command from ProtoCmd. Gson maps the JSON reply
 * straight onto Result.
 */
package com.tencent.wegame.story.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.resource.GlobalConfig;

public class FavoritesStoryProto extends BaseJsonHttpProtocol<FavoritesStoryProto.Param, FavoritesStoryProto.Result> {
    public static class Param implements NonProguard {
        /**
         * 用户Id
         */
        public String user_id = "";
        /**
         * 文章id
         */
        public String story_id = "";
        /**
         * 账号类型: 255	未设置
         */
        public int account_type = 255;
        /**
         * 客户端类型   1	PC
         * 2	Android
         * 3	IOS
         * 4	Symbios
         * 5	WinPhone
         */
        public int client_type = GlobalConfig.gClientType;

        /**
         * 用户对此文章的收藏操作
         */
        public int favorite_op;

        /**
         * client_type is not a constructor argument, so it keeps the value
         * GlobalConfig.gClientType had when this Param was created.
         */
        public Param(String user_id, String story_id, int account_type, int favorite_op) {
            this.user_id = user_id;
            this.story_id = story_id;
            this.account_type = account_type;
            this.favorite_op = favorite_op;
        }
    }

    public static class Result extends ProtocolResult {
        /**
         * 文章最新被收藏数
         */
        public int favorite_num;
    }

    @Override
    protected int getCmd() {
        return ProtoCmd.CMD.CMD_MWEGAME_STORY_SVR.getValue();
    }

    @Override
    protected int getSubCmd() {
        return ProtoCmd.SUBCMD.SUBCMD_STORY_FAVORITES.getValue();
    }

    @Override
    protected Result parseResponse(JsonObject rspObject) {
        // Gson matches JSON keys to field names, so favorite_num must keep that exact spelling; a
        // reply without that key leaves it at 0.
        Result result = new Gson().fromJson(rspObject, Result.class);

        return result;
    }
}
