/*
 * Sends a list of game ids under command 0x6046, sub-command 2, the command GetCampGameProtocol
 * reads with sub-command 3; Params carries no user id, and the reply is a plain ProtocolResult.
 */
package com.tencent.wegame.contents.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

import java.util.List;

public class SetCampGameProtocol extends BaseJsonHttpProtocol<SetCampGameProtocol.Params, ProtocolResult> {
    public static class Params implements NonProguard {
        public List<Long> game_id_list;

        public Params(List<Long> list) {
            this.game_id_list = list;
        }
    }

    @Override
    protected int getCmd() {
        return 0x6046;
    }

    @Override
    protected int getSubCmd() {
        return 2;
    }
}
