/*
 * Requests one page of the home-page story feed and builds typed entries from the reply. packParam
 * sends user_id and start_idx. parseResult reads the result code, error text, next index and
 * finish flag, then parses each content_list item as a plain story or a topic according to
 * content_type, and gives every parsed entry a non-null bg_info. getCacheKey delegates to
 * buildCacheKey, which returns a key only for the first page.
 */
package com.tencent.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.story.entity.GameStoryEntity;
import com.tencent.wegame.story.entity.GameTopicalStoryEntity;

import java.util.ArrayList;
import java.util.List;

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * 查询 首页战场资讯列表
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
public class QueryStoryListProto extends BaseJsonHttpProtocol {

    /**参数*/
    public static class Param implements NonProguard {
        public String userId = "";                   // 用户ID
        public String startIdx = "";                 // 数据起始索引
        public int acountType = 255;                 // 账号类型

        public Param(String userId, String startIdx, int acountType) {
            this.userId = userId;
            this.startIdx = startIdx;
            this.acountType = acountType;
        }
    }

    /**返回*/
    public static class Result extends ProtocolResult implements NonProguard {
        public List<GameStoryEntity> contentList;    //新闻列表
        public String nextStartIdx;                 //下一次查询的起始索引
        public boolean isFinished;                  //标识列表是否已经取完：true-已经取完，false-还有内容未取完
        /**
         * parseResult never sets isCache, so it stays false in everything this class builds.
         */
        public boolean isCache = false;             //是否是缓存数据
    }

    @Override
    protected JsonObject packRequest(Object param) {
        // The cast throws ClassCastException for any argument that is not this class's Param.
        return packParam((Param) param);
    }

    @Override
    protected ProtocolResult parseResponse(JsonObject responseObj) {
        Result ret = parseResult(responseObj);
        return ret;
    }

    @Override
    public String getCacheKey(Object param) {
        /**根据参数构建缓存key */
        return buildCacheKey((Param) param);
    }

    @Override
    protected int getCmd() {
        return ProtoCmd.CMD.CMD_MWEGAME_STORY_SVR.getValue();
    }

    @Override
    protected int getSubCmd() {
        return ProtoCmd.SUBCMD.SUBCMD_GET_HOME_CONTENT_LIST.getValue();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // helpers
    ////////////////////////////////////////////////////////////////////////////////////////////////

    protected JsonObject packParam(Param param) {
        JsonObject reqObj = new JsonObject();
        reqObj.addProperty("user_id", param.userId);
        // acountType is not sent; only these two keys go into the request.
        reqObj.addProperty("start_idx", param.startIdx);
        return reqObj;
    }

    protected Result parseResult(JsonObject responseObj) {
        Result result = new Result();
        Gson gson = new Gson();

        try {
            result.result = responseObj.get("result").getAsInt();
            result.errMsg = responseObj.has("err_msg") ? responseObj.get("err_msg").getAsString() : "";
            result.nextStartIdx = responseObj.has("next_idx") ? responseObj.get("next_idx").getAsString() : "";
            // A missing is_finish counts as finished. When present, only 1 means finished, so 0
            // gives false.
            result.isFinished = responseObj.has("is_finish") ? (responseObj.get("is_finish").getAsInt() == 1 ? true : false) : true;

            //获取新闻列表
            JsonArray contentArray = responseObj.has("content_list") ? responseObj.get("content_list").getAsJsonArray(): null;
            if(contentArray != null) {
                result.contentList = new ArrayList<>();

                JsonObject jContent = null;

                for(int i = 0; i < contentArray.size(); ++i) {
                    jContent = contentArray.get(i).getAsJsonObject();

                    // A missing content_type gives null here, and the getAsInt call below throws
                    // into the catch.
                    JsonElement contentType = jContent.get("content_type");
                    //content_type 为 0 表示普通战场资讯，否则为专题
                    if(contentType.getAsInt() == 0) {
                        GameStoryEntity story = gson.fromJson(jContent, GameStoryEntity.class);
                        // A missing bg_info is replaced with an empty BgInfoEntity, so every plain
                        // entry in the list has a non-null bg_info.
                        if(story.bg_info == null) story.bg_info = new GameStoryEntity.BgInfoEntity();
                        result.contentList.add(story);
                    }
                    else {
                        GameTopicalStoryEntity story = gson.fromJson(jContent, GameTopicalStoryEntity.class);
                        if (story.bg_info == null)
                            story.bg_info = new GameStoryEntity.BgInfoEntity();

                        // storyCountString is "" when story_list is absent; otherwise the list
                        // size fills the template, so three stories give "共3篇文章推荐".
                        story.storyCountString = story.story_list == null ? "" : String.format("共%s篇文章推荐", story.story_list.size());
                        result.contentList.add(story);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, such as a missing result key, the code becomes -4, and items parsed
            // before the failure stay in contentList.
            result.result = -4;
        }

        return result;
    }

    public String buildCacheKey(Param param) {
        //只缓存第一页
        if(!"".equals(param.startIdx)) return null;
        return String.format("QueryStoryListProto(user_id=%s)", param.userId);
    }

}
