/*
 * Fetches a game list for a user under command 0x6046, sub-command 3, and returns a GameListInfo
 * page; Params starts with just_game at 0 and no_def_game at 1 unless a caller changes these
 * public fields.
 */
package com.tencent.wegame.contents.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;

public class GetCampGameProtocol extends BaseJsonHttpProtocol<GetCampGameProtocol.Params, GameListInfo> {
    public static class Params implements NonProguard {
        public String user_id;
        public int just_game = 0;
        public int no_def_game = 1;

        public Params(String userId) {
            this.user_id = userId;
        }
    }

    @Override
    protected int getCmd() {
        return 0x6046;
    }

    @Override
    protected int getSubCmd() {
        return 3;
    }

    @Override
    public String getCacheKey(Params param) {
        // The key embeds 24646, which is 0x6046 in decimal, and the sub-command 3, so one entry is
        // cached per user and just_game value.
        return "GetMyFavorGameProtocol_24646_3_" + param.user_id + "_" + param.just_game;
    }
}
