/*
 * Requests one page of the user's followed games under command 0x6030, sub-command 2, returning a
 * GameListInfo. Params turns a zero-based page index into a start offset, and the cache key
 * depends on which page is requested.
 */
package com.tencent.wegame.contents.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;

/**
 *  获取我的关注游戏
 */
public class GetMyFavorGameProtocol extends BaseJsonHttpProtocol<GetMyFavorGameProtocol.Params, GameListInfo> {
    public static class Params implements NonProguard {
        public int page_size = 50;
        public int start_index;
        public String user_id;
        public int account_type;
        public int just_game = 0;//是否取只包含真正游戏的列表

        public Params(String userId, int accountType, int pageIndex) {
            this.user_id = userId;
            this.account_type = accountType;
            // The offset is the page index times the page size, e.g. pageIndex 2 gives 2 * 50 =
            // 100.
            start_index = pageIndex * page_size;
        }
        public Params(String userId, int accountType, int pageIndex,int justGame) {
            this.user_id = userId;
            this.account_type = accountType;
            start_index = pageIndex * page_size;
            just_game = justGame;
        }
    }

    @Override
    protected int getCmd() {
        return 0x6030;
    }

    @Override
    protected int getSubCmd() {
        return 0x2;
    }

    @Override
    public String getCacheKey(Params param) {
        // Only the first page gets a user-specific key; any later page, e.g. start_index 100 with
        // just_game 0, maps to "null_0".
        if (param.start_index == 0) {
            return "GetMyFavorGameProtocol_24624_2_" + param.user_id + "_" + param.start_index + "_" + param.just_game;
        }
        return "null_" + param.just_game;
    }
}
