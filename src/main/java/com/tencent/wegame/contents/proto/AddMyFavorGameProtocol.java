/*
 * Describes a JSON HTTP request that adds games to a user's followed list: Params carries the
 * user, account type and game ids, and the base protocol is given command 0x6030, sub-command 1,
 * with a plain ProtocolResult as the reply type.
 */
package com.tencent.wegame.contents.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

import java.util.List;

/**
 * 添加我关注的游戏
 */
public class AddMyFavorGameProtocol extends BaseJsonHttpProtocol<AddMyFavorGameProtocol.Params, ProtocolResult> {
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
        return 0x1;
    }

}
