/*
 * Requests one page of the user's favorited stories and turns the reply into a typed list.
 * packRequest casts the argument to Param, and packParam writes user_id and start_idx into the
 * request JSON. parseResponse then has parseResult read the result code, error message, next index
 * and finish flag by hand, and build contentList one entry at a time. A caller pages forward by
 * passing the returned nextStartIdx as the next startIdx until isFinished is true.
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
 * 获取收藏战场列表
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
public class QueryFavoritesStoryListProto extends BaseJsonHttpProtocol {

    /**参数*/
    public static class Param implements NonProguard {
        public String userId = "";                   //用户id
        public String startIdx = "";                 //起始位置，初始值为空
        public int acountType = 255;                 //账号类型

        public Param(String user_id, String start_idx, int acount_type) {
            this.userId = user_id;
            this.startIdx = start_idx;
            this.acountType = acount_type;
        }
    }

    /**返回*/
    public static class Result extends ProtocolResult {
        public List<GameStoryEntity> contentList;    //收藏的战场列表
        public String nextStartIdx;                 //下一次查询的起始索引
        public boolean isFinished;                  //标识收藏列表是否已经取完：true-已经取完，false-还有内容未取完
    }

    @Override
    protected JsonObject packRequest(Object param) {
        // The cast throws ClassCastException if the argument is anything other than this class's
        // Param.
        return packParam((Param) param);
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
        return ProtoCmd.SUBCMD.SUBCMD_GET_STORY_FAVORITES_LIST.getValue();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // protected interface
    ////////////////////////////////////////////////////////////////////////////////////////////////

    protected JsonObject packParam(Param param) {
        JsonObject reqObj = new JsonObject();
        // acountType is not written, so the request JSON holds only these two keys.
        reqObj.addProperty("user_id", param.userId);
        reqObj.addProperty("start_idx", param.startIdx);
        return reqObj;
    }

    protected Result parseResult(JsonObject responseObj) {
        Result result = new Result();
        Gson gson = new Gson();

        try {
            // If the result key is missing, get returns null and getAsInt throws. The catch below
            // then sets result to -4 and leaves the later fields at their defaults.
            result.result = responseObj.get("result").getAsInt();
            result.errMsg = responseObj.has("err_msg") ? responseObj.get("err_msg").getAsString() : "";
            result.nextStartIdx = responseObj.has("next_idx") ? responseObj.get("next_idx").getAsString() : "";
            // A missing is_finish counts as finished. When present, only 1 means finished, so
            // is_finish 0 or 2 both give false.
            result.isFinished = responseObj.has("is_finish") ? (responseObj.get("is_finish").getAsInt() == 1 ? true : false) : true;

            // Without content_list, contentList stays null rather than becoming an empty list.
            JsonArray contentArray = responseObj.has("content_list") ? responseObj.get("content_list").getAsJsonArray(): null;
            if(contentArray != null) {
                result.contentList = new ArrayList<>();

                JsonObject jContent = null;

                for(int i = 0; i < contentArray.size(); ++i) {
                    jContent = contentArray.get(i).getAsJsonObject();
                    // Every entry needs content_type: a missing key gives null here, and the
                    // getAsInt call below throws.
                    JsonElement contentType = jContent.get("content_type");

                    //content_type 为 0 表示普通战场资讯，否则为专题
                    if(contentType.getAsInt() == 0) {
                        // Type 0 is parsed as a plain GameStoryEntity. Any other value, such as 1,
                        // is parsed as GameTopicalStoryEntity, which the list accepts because it
                        // is a GameStoryEntity subtype.
                        GameStoryEntity story = gson.fromJson(jContent, GameStoryEntity.class);
                        result.contentList.add(story);
                    }
                    else {
                        GameTopicalStoryEntity story = gson.fromJson(jContent, GameTopicalStoryEntity.class);
                        result.contentList.add(story);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Entries added before the exception stay in contentList, so a -4 result can still
            // carry a partial list.
            result.result = -4;
        }

        return result;
    }


}
