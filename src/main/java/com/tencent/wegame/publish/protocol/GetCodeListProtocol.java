/*
 * Requests a list of CodeInfo entries for a user and game under command 24624, sub-command 9.
 * Params sends a string start index along with scene and sort_type ints. Result returns a next
 * index, an int finish flag and the code list, plus the inherited result fields.
 */
package com.tencent.wegame.publish.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.publish.model.CodeInfo;

import java.util.List;

public class GetCodeListProtocol extends BaseJsonHttpProtocol<GetCodeListProtocol.Params, GetCodeListProtocol.Result> {
    @Override
    protected int getCmd() {
        return 24624;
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
         * Kept as a String rather than an int, so it is passed on exactly as the caller supplies
         * it.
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
         * Returns the raw int rather than a boolean.
         */
        public int isFinish() {
            return is_finish;
        }

        public List<CodeInfo> getCodeList() {
            return code_list;
        }
    }
}
