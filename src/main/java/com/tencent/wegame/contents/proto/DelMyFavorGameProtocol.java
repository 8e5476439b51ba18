/*
 * Describes the JSON HTTP request that removes games from a user's followed list; Params has the
 * same fields as the add request, and only sub-command 3 under the shared command 0x6030 tells the
 * two requests apart.
 */
package com.tencent.wegame.contents.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

import java.util.List;

/**
 *  删除我关注的游戏
 */
public class DelMyFavorGameProtocol extends BaseJsonHttpProtocol<DelMyFavorGameProtocol.Params, ProtocolResult> {
    public static class Params implements NonProguard {
        public String user_id;
        public int account_type;
        public List<Long> game_id_list;

        public Params(String userId, int accountType, List<Long> list) {
            this.user_id = userId;
            this.account_type = accountType;
            this.game_id_list = list;
        }
    }

    @Override
    protected int getCmd() {
        return 0x6030;
    }

    @Override
    protected int getSubCmd() {
        return 3;
    }
}
