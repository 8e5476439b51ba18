/*
 * Loads the bottom-bar data for a story's detail page and prepares display strings for the games
 * it lists. parseResponse calls parseResult, which reads the result code and error message and
 * maps the whole reply onto GameStoryDetailBottomDataEntity with Gson. It then joins each game's
 * platforms and tags into platTextStr and tagTextStr. Any exception along the way is caught and
 * reported as result -4.
 */
package com.tencent.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.utils.CollectionUtils;
import com.tencent.wegame.story.entity.GameStoryDetailBottomDataEntity;
import com.tencent.wegame.story.entity.SimpleGameInfoEntity;

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * 战场资讯详情页获取底栏信息
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
public class QueryStoryDetailBottomDataProto extends BaseJsonHttpProtocol {

    /**参数*/
    public static class Param implements NonProguard {
        public String user_id = "";                          //用户id
        public String story_id = "";                         //战场号
        public int account_type = 255;                       //账号类型

        public Param(String userId, String storyId, int accountType) {
            this.user_id = userId;
            this.story_id = storyId;
            this.account_type = accountType;
        }
    }

    /**返回*/
    public static class Result extends ProtocolResult {
        public GameStoryDetailBottomDataEntity dataEntity;  //战场详情页底栏数据实体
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
        return ProtoCmd.SUBCMD.SUBCMD_GET_STORY_BOTTOM_BAR_DATA.getValue();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // protected interface
    ////////////////////////////////////////////////////////////////////////////////////////////////

    protected Result parseResult(JsonObject responseObj) {
        Result result = new Result();
        Gson gson = new Gson();

        try {
            // A missing result key makes getAsInt throw, which ends in result -4 with dataEntity
            // still null.
            result.result = responseObj.get("result").getAsInt();
            result.errMsg = responseObj.has("err_msg") ? responseObj.get("err_msg").getAsString() : "";
            // The entity is parsed from the top-level reply object, not a nested key, so its
            // fields are read from the same level as result and err_msg.
            result.dataEntity = gson.fromJson(responseObj, GameStoryDetailBottomDataEntity.class);

            //组合标签
            if(result.dataEntity != null && !CollectionUtils.isEmpty(result.dataEntity.game_list)) {
                for(SimpleGameInfoEntity gameInfoEntity : result.dataEntity.game_list) {
                    // plat_list is read without a null check, so a listed game with no plat_list
                    // throws, and the whole result becomes -4.
                    for(String s : gameInfoEntity.plat_list) {
                        if(gameInfoEntity.platTextStr.length() > 0) gameInfoEntity.platTextStr.append("/ ");
                        // Names are joined with "/ " and each one ends with a space. Starting from
                        // an empty builder, PC then PS4 gives "PC / PS4 ".
                        gameInfoEntity.platTextStr.append(s).append(" ");
                    }

                    for(SimpleGameInfoEntity.GameTag gameTag : gameInfoEntity.gameTags) {
                        if(gameInfoEntity.tagTextStr.length() > 0) gameInfoEntity.tagTextStr.append("/ ");
                        // Tags follow the same separator pattern, using each GameTag's tag field.
                        // A null gameTags throws in the same way as a null plat_list.
                        gameInfoEntity.tagTextStr.append(gameTag.tag).append(" ");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // dataEntity is kept if it was already parsed, so a -4 result can still carry partly
            // joined strings.
            result.result = -4;
        }
        return result;
    }


}
