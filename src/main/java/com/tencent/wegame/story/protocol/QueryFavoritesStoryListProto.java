/*
 * Fetches one page of a user's favorite stories. packRequest writes the request body by hand.
 * parseResponse reads the status and paging fields, then builds one list that mixes plain stories
 * and topic entities. nextStartIdx and isFinished carry the server's paging state back to the
 * caller.
 */
package com.tencent.wegame.story.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.story.entity.GameStoryEntity;
import com.tencent.wegame.story.entity.GameTopicalStoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表
 */
public class QueryFavoritesStoryListProto extends BaseJsonHttpProtocol<QueryFavoritesStoryListProto.Param, QueryFavoritesStoryListProto.Result> {
    public static class Param implements NonProguard {
        /**
         * 用户Id
         */
        public String userId = "";

        /**
         * 起始索引
         */
        public String startIdx = "";

        /**
         * 账号类型: 255	未设置
         */
        public int acountType = 255;


        public Param(String userId, String startIdx, int acountType) {
            this.userId = userId;
            this.startIdx = startIdx;
            this.acountType = acountType;
        }
    }

    public static class Result extends ProtocolResult {
        /**
         * 下一页起始索引
         */
        public String nextStartIdx;

        /**
         * 是否已经是最后一页
         */
        public boolean isFinished;

        /**
         * 收藏列表
         */
        public List<GameStoryEntity> contentList;
    }

    @Override
    protected int getCmd() {
        return ProtoCmd.CMD.CMD_MWEGAME_STORY_SVR.getValue();
    }

    @Override
    protected int getSubCmd() {
        return ProtoCmd.SUBCMD.SUBCMD_GET_STORY_FAVORITES_LIST.getValue();
    }

    @Override
    protected JsonObject packRequest(Param param) {
        JsonObject reqJsonObject = new JsonObject();

        // Keys are written in snake_case by hand, so Param's camelCase field names never appear in
        // the body.
        reqJsonObject.addProperty("user_id", param.userId);
        reqJsonObject.addProperty("start_idx", param.startIdx);

        return reqJsonObject;
    }

    @Override
    protected Result parseResponse(JsonObject rspObject) {
        Result result = new Result();

        Gson gson = new Gson();

        try {
            // The result key is required: if it is missing, get returns null and getAsInt throws,
            // and the catch turns that into result -4.
            result.result = rspObject.get("result").getAsInt();
            result.errMsg = rspObject.has("err_msg") ? rspObject.get("err_msg").getAsString() : "";
            // Absent optional keys fall back to defaults. err_msg and next_idx become empty
            // strings, and is_finish becomes true, so a reply with no paging info ends paging.
            // Only is_finish equal to 1 counts as finished; 0 or 2 gives false.
            result.nextStartIdx = rspObject.has("next_idx") ? rspObject.get("next_idx").getAsString() : "";
            result.isFinished = rspObject.has("is_finish") ? rspObject.get("is_finish").getAsInt() == 1 : true;

            JsonArray jsonArray = (rspObject.has("content_list")) ? rspObject.get("content_list").getAsJsonArray() : null;

            // When content_list is absent, contentList stays null rather than becoming an empty
            // list.
            if (jsonArray != null) {
                result.contentList = new ArrayList<>();

                for (int i = 0; i < jsonArray.size(); ++i) {
                    JsonObject item = jsonArray.get(i).getAsJsonObject();

                    //如果是正常的故事
                    if (item.get("content_type").getAsInt() == 0) {
                        GameStoryEntity entity = gson.fromJson(item, GameStoryEntity.class);

                        result.contentList.add(entity);
                    } else // 是专题
                    {
                        GameTopicalStoryEntity entity = gson.fromJson(item, GameTopicalStoryEntity.class);

                        result.contentList.add(entity);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            // Fields assigned before the exception keep their values, but result -4 marks the
            // whole reply as failed.
            result.result = -4;
        }

        return result;
    }
}
