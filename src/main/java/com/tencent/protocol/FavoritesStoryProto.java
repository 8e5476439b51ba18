/*
 * Sends a favorite or unfavorite request for one story and reads the server's reply. Param carries
 * the user, story, account type, client type and favorite_op. getCmd and getSubCmd pick the
 * story-server command and SUBCMD_STORY_FAVORITES (6) from ProtoCmd. parseResponse hands the reply
 * JSON to parseResult, which maps it onto Result with Gson.
 */
package com.tencent.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.resource.GlobalConfig;

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * 收藏/取消收藏 战场资讯
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
public class FavoritesStoryProto extends BaseJsonHttpProtocol {

    /**参数*/
    public static class Param implements NonProguard {
        public String user_id = "";                         //用户id
        public String story_id = "";                        //战场号
        public int account_type = 255;                      //账号类型
        public int client_type = GlobalConfig.gClientType;  //客户端类型
        /**
         * favorite_op is passed through exactly as given; nothing in this class checks or limits
         * its value.
         */
        public int favorite_op;                             //收藏操作

        /**
         * Each call overwrites user_id, story_id and account_type, so their initial values are
         * replaced at once. client_type is not a parameter and keeps GlobalConfig.gClientType as
         * read when the Param is built.
         */
        public Param(String userId, String storyId, int accountType, int favoriteOp) {
            this.user_id = userId;
            this.story_id = storyId;
            this.account_type = accountType;
            this.favorite_op = favoriteOp;
        }
    }

    /**返回*/
    public static class Result extends ProtocolResult {
    }

    @Override
    protected ProtocolResult parseResponse(JsonObject responseObj) {
        Result ret = parseResult(responseObj);
        return ret;
    }

    @Override
    protected int getCmd() {
        return ProtoCmd.CMD.CMD_MWEGAME_STORY_SVR.getValue();
    }

    @Override
    protected int getSubCmd() {
        return ProtoCmd.SUBCMD.SUBCMD_STORY_FAVORITES.getValue();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // protected interface
    ////////////////////////////////////////////////////////////////////////////////////////////////

    protected Result parseResult(JsonObject responseObj) {
        Gson gson = new Gson();
        // Result declares no fields of its own, so Gson fills only what it inherits from
        // ProtocolResult. Reply keys that match no field are skipped.
        Result result = gson.fromJson(responseObj, Result.class);
        return result;
    }


}
