/*
 * Queries basic info for a list of game ids. Gson maps the reply onto Result. parseResponse then
 * keeps only the entries whose own result is 0 and builds the platform display text for each kept
 * entry.
 */
package com.tencent.wegame.story.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.story.entity.SimpleGameInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class QueryGameInfoProto extends BaseJsonHttpProtocol<QueryGameInfoProto.Param, QueryGameInfoProto.Result> {

    public static class Param implements NonProguard {
        /**
         * String 用户Id
         */
        public String user_id = "";
        /**
         * 游戏id列表
         */
        public long[] game_id;

        public Param(String user_id, long[] game_id) {
            this.user_id = user_id;
            this.game_id = game_id;
        }
    }

    public static class Result extends ProtocolResult {
        public List<SimpleGameInfoEntity> game_list;

    }

    @Override
    protected int getCmd() {
        return 24609;
    }

    @Override
    protected int getSubCmd() {
        return 30;
    }

    @Override
    protected Result parseResponse(JsonObject rspObject) {
        Result result = new Gson().fromJson(rspObject, Result.class);
        List<SimpleGameInfoEntity> processedList = new ArrayList<>();
        // If Gson yields null, the method returns null. If game_list is absent, it is replaced by
        // an empty list rather than left null.
        if (result != null) {
            if (result.game_list != null) {
                for (SimpleGameInfoEntity entity : result.game_list) {
                    if (entity.result != 0) {
                        continue;
                    }
                    processedList.add(entity);
                    // 将平台列表拼接成展示文本
                    if (entity.plat_list != null) {
                        for (String plat : entity.plat_list) {
                            // Each platform is followed by three spaces, so ["PC", "Android"]
                            // becomes "PC   Android   " with a trailing gap. The text is appended
                            // to whatever platTextStr already holds.
                            entity.platTextStr.append(plat).append("   ");
                        }
                    }
                }
            }
            result.game_list = processedList;
        }


        return result;
    }
}
