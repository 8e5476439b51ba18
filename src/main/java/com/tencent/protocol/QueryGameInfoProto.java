/*
 * Fetches basic info for a set of games and keeps only the ones the server returned successfully.
 * This class does not override packRequest, so Param's user_id and game_id array are left to
 * BaseJsonHttpProtocol. parseResult lets Gson build Result, then rebuilds game_list from entries
 * whose own result is 0. It also fills each kept entry's platTextStr from its plat_list.
 */
package com.tencent.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.story.entity.SimpleGameInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class QueryGameInfoProto extends BaseJsonHttpProtocol {

    /**参数*/
    public static class Param implements NonProguard {
        public String user_id = "";     //用户id
        public long[] game_id;          //游戏 id

        public Param(String user_id, long[] game_id) {
            this.user_id = user_id;
            this.game_id = game_id;
        }
    }

    /**返回*/
    public static class Result extends ProtocolResult {

       public List<SimpleGameInfoEntity> game_list;       //		游戏信息数组
    }

    @Override
    protected ProtocolResult parseResponse(JsonObject responseObj) {
        Result ret = parseResult(responseObj);
        return ret;
    }

    @Override
    protected int getCmd() {
        // Command 24609 and sub-command 30 are written as literals here rather than taken from
        // ProtoCmd.
        return 24609;
    }

    @Override
    protected int getSubCmd() {
        return 30;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // protected interface
    ////////////////////////////////////////////////////////////////////////////////////////////////

    protected Result parseResult(JsonObject responseObj) {
        Gson gson = new Gson();
        Result result = gson.fromJson(responseObj, Result.class);

        // The filtered list is built separately and only replaces game_list at the end, so the
        // loop never changes the list it iterates.
        List<SimpleGameInfoEntity> list = new ArrayList<>();
        if(result != null) {
            if(result.game_list != null) {
                for(SimpleGameInfoEntity gameInfoEntity : result.game_list) {
                    // Entries with any non-zero result are left out of the returned list.
                    if(gameInfoEntity.result == 0) {
                        list.add(gameInfoEntity);

                        //游戏平台信息
                        if(gameInfoEntity.plat_list != null) {
                            for(String s : gameInfoEntity.plat_list) {
                                // Each platform name is followed by three spaces. For example, PC
                                // then PS4 appends "PC   PS4   " to whatever platTextStr already
                                // holds.
                                gameInfoEntity.platTextStr.append(s).append("   ");
                            }
                        }
                    }
                }
            }

            // When the reply has no game_list, this sets an empty list, so callers get an empty
            // list rather than null. The exception is when Gson returned no Result at all.
            result.game_list = list;
        }

        return result;
    }

}
