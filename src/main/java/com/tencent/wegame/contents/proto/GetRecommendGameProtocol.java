/*
 * Requests a recommended-game list under command 0x6030, sub-command 28; every Params field starts
 * empty or zero and is set directly by the caller before sending.
 */
package com.tencent.wegame.contents.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;

public class GetRecommendGameProtocol extends BaseJsonHttpProtocol<GetRecommendGameProtocol.Params, GameListInfo> {
    public static class Params implements NonProguard {
        public String user_id = "";
        public int account_type = 0;
        public String start_idx = "";
        // 推荐游戏列表类型
        public int recommend_type = 0;
        public int just_game = 0;//是否取只包含真正游戏的列表
    }

    @Override
    protected int getCmd() {
        return 0x6030;
    }

    @Override
    protected int getSubCmd() {
        return 28;
    }

    @Override
    public String getCacheKey(Params param) {
        // One cache entry per recommend_type, user and just_game, e.g. type 1, user "u" and
        // just_game 0 give a key ending in "type1_u_0".
        return "GetRecommendGameProtocol_24624_28_type" + param.recommend_type + "_" + param.user_id + "_" +param.just_game;
    }
}
