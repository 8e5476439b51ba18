/*
 * Fetches one page of the story home content list. packRequest sends user_id and start_idx.
 * getCacheKey gives a key only to the first page, one per user. parseResponse reads the paging
 * fields and builds a mixed list of plain stories and topics. Every item gets a non-null bg_info,
 * and every topic gets a story-count caption.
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

public class QueryStoryListProto extends BaseJsonHttpProtocol<QueryStoryListProto.Param, QueryStoryListProto.Result> {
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

    public static class Result extends ProtocolResult implements NonProguard {
        /**
         * 下一页起始索引
         */
        public String nextStartIdx;

        /**
         * 是否已经是最后一页
         */
        public boolean isFinished;

        /**
         * 内容列表
         */
        public List<GameStoryEntity> contentList;
    }

    @Override
    protected int getCmd() {
        return ProtoCmd.CMD.CMD_MWEGAME_STORY_SVR.getValue();
    }

    @Override
    protected int getSubCmd() {
        return ProtoCmd.SUBCMD.SUBCMD_GET_HOME_CONTENT_LIST.getValue();
    }

    @Override
    protected JsonObject packRequest(Param param) {
        JsonObject reqJsonObject = new JsonObject();

        reqJsonObject.addProperty("user_id", param.userId);
        reqJsonObject.addProperty("start_idx", param.startIdx);

        return reqJsonObject;
    }

    @Override
    public String getCacheKey(Param param) {
        // Only the first page, where startIdx is empty, gets a key, for example
        // QueryStoryListProto(user_id=123). Later pages and a null param get null.
        if (param != null && "".equals(param.startIdx)) {
            return String.format("QueryStoryListProto(user_id=%s)", param.userId);
        }

        return null;
    }

    @Override
    protected Result parseResponse(JsonObject rspObject) {
        Result result = new Result();

        Gson gson = new Gson();

        try {
            // If the result key is missing, getAsInt throws here and the reply ends as result -4.
            result.result = rspObject.get("result").getAsInt();
            result.errMsg = rspObject.has("err_msg") ? rspObject.get("err_msg").getAsString() : "";
            // next_idx defaults to an empty string and is_finish to true when absent, so a reply
            // without paging fields ends paging. Only is_finish equal to 1 counts as finished.
            result.nextStartIdx = rspObject.has("next_idx") ? rspObject.get("next_idx").getAsString() : "";
            result.isFinished = rspObject.has("is_finish") ? rspObject.get("is_finish").getAsInt() == 1 : true;

            // When content_list is absent, contentList stays null rather than becoming empty.
            JsonArray jsonArray = (rspObject.has("content_list")) ? rspObject.get("content_list").getAsJsonArray() : null;

            if (jsonArray != null) {
                result.contentList = new ArrayList<>();

                for (int i = 0; i < jsonArray.size(); ++i) {
                    JsonObject item = jsonArray.get(i).getAsJsonObject();

                    //如果是正常的故事
                    if (item.get("content_type").getAsInt() == 0) {
                        GameStoryEntity entity = gson.fromJson(item, GameStoryEntity.class);
                        //如果没有背景的信息，那么就创建一个默认的
                        if (entity.bg_info == null) {
                            entity.bg_info = new GameStoryEntity.BgInfoEntity();
                        }

                        result.contentList.add(entity);

                    } else // 是专题
                    {
                        GameTopicalStoryEntity entity = gson.fromJson(item, GameTopicalStoryEntity.class);
                        //如果没有背景的信息，那么就创建一个默认的
                        if (entity.bg_info == null) {
                            entity.bg_info = new GameStoryEntity.BgInfoEntity();
                        }

                        //生成专题下文章数量的展示文字
                        entity.storyCountString = entity.story_list == null ? "" : String.format("共%s篇文章推荐", entity.story_list.size());

                        result.contentList.add(entity);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            // Items parsed before the exception stay in contentList, but result -4 marks the reply
            // as failed.
            result.result = -4;
        }

        return result;
    }
}
