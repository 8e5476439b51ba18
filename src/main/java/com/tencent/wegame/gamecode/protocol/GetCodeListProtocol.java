/*
 * Requests a list of codes for a game, using command 0x6030 with subcommand 9. Params carries the
 * user, the game, a string start index, a scene and a sort type. Result returns a next index
 * string, a finish flag as an int and a list of CodeInfo.
 */
package com.tencent.wegame.gamecode.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.gamecode.model.CodeInfo;

import java.util.List;

public class GetCodeListProtocol extends BaseJsonHttpProtocol<GetCodeListProtocol.Params, GetCodeListProtocol.Result> {
    @Override
    protected int getCmd() {
        return 0x6030;
    }

    @Override
    protected int getSubCmd() {
        return 9;
    }

    public static class Params implements NonProguard {

        private String user_id;
        private int account_type;
        private int game_id;
        /**
         * Start position is a string and is passed through unchanged.
         */
        private String start_idx;
        private int scene;
        private int sort_type;


        public Params(String user_id, int account_type, int game_id, String start_idx, int scene, int sort_type) {
            this.user_id = user_id;
            this.account_type = account_type;
            this.game_id = game_id;
            this.start_idx = start_idx;
            this.scene = scene;
            this.sort_type = sort_type;
        }
    }

    public static class Result extends ProtocolResult {

        private String next_idx;
        private int is_finish;
        private List<CodeInfo> code_list;

        public String getNextIdx() {
            return next_idx;
        }

        /**
         * Returns the int flag as received, not a boolean.
         */
        public int isFinish() {
            return is_finish;
        }

        public List<CodeInfo> getCodeList() {
            return code_list;
        }
    }
}
