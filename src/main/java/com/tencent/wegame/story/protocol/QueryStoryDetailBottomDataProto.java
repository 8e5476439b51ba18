/*
 * Loads the bottom-bar data for one story detail page. parseResponse reads result and err_msg
 * itself, then maps the whole reply onto GameStoryDetailBottomDataEntity with Gson. It then builds
 * platform and tag display text for each game in that entity's game_list.
 */
package com.tencent.wegame.story.protocol;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.story.entity.GameStoryDetailBottomDataEntity;
import com.tencent.wegame.story.entity.SimpleGameInfoEntity;

public class QueryStoryDetailBottomDataProto extends BaseJsonHttpProtocol<QueryStoryDetailBottomDataProto.Param, QueryStoryDetailBottomDataProto.Result> {
    public static class Param implements NonProguard {
        /**
         * String 用户Id
         */
        public String user_id = "";
        /**
         * String 文章id
         */
        public String story_id = "";
        /**
         * 账号类型: 255	未设置
         */
        public int account_type = 255;


        public Param(String user_id, String story_id, int account_type) {
            this.user_id = user_id;
            this.story_id = story_id;
            this.account_type = account_type;
        }
    }

    public static class Result extends ProtocolResult {
        /**
         * 相应的数据
         */
        public GameStoryDetailBottomDataEntity dataEntity;
    }

    @Override
    protected int getCmd() {
        return ProtoCmd.CMD.CMD_MWEGAME_STORY_SVR.getValue();
    }

    @Override
    protected int getSubCmd() {
        return ProtoCmd.SUBCMD.SUBCMD_GET_STORY_BOTTOM_BAR_DATA.getValue();
    }

    @Override
    protected Result parseResponse(JsonObject rspObject) {
        Result result = new Result();

        Gson gson = new Gson();

        try {
            // If the result key is missing, this line throws, and the reply ends as result -4 with
            // no data entity.
            result.result = rspObject.get("result").getAsInt();
            result.errMsg = rspObject.has("err_msg") ? rspObject.get("err_msg").getAsString() : "";

            // Gson reads the entity from the top-level reply object, so the entity's fields must
            // match keys at the same level as result, not keys in a nested object.
            result.dataEntity = gson.fromJson(rspObject, GameStoryDetailBottomDataEntity.class);

            // 将平台和标签列表拼接成展示文本
            if (result.dataEntity != null && !ObjectUtils.isEmpty(result.dataEntity.game_list)) {
                for (SimpleGameInfoEntity entity : result.dataEntity.game_list) {
                    // plat_list and gameTags may be missing from an entry. A null list
                    // is skipped and leaves its display text empty.
                    if (entity.plat_list != null) for (String plat : entity.plat_list) {
                        // Separators go only between items. Tracing ["PC", "Android"]: the first
                        // pass gives "PC ", and the second adds "/ " and then "Android ", giving
                        // "PC / Android ".
                        if (entity.platTextStr.length() > 0) {
                            entity.platTextStr.append("/ ");
                        }
                        entity.platTextStr.append(plat).append(" ");
                    }

                    if (entity.gameTags != null) for (SimpleGameInfoEntity.GameTag tag : entity.gameTags) {
                        // Tags follow the same rule, so tags A and B give "A / B ". Because of the
                        // length check, any text already in tagTextStr also gets a separator
                        // before the first new tag.
                        if (entity.tagTextStr.length() > 0) {
                            entity.tagTextStr.append("/ ");
                        }
                        entity.tagTextStr.append(tag.tag).append(" ");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            // Any exception reports -4, even one thrown after dataEntity was set; values already
            // assigned stay on the result.
            result.result = -4;
        }

        return result;
    }
}
