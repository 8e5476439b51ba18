/*
 * Asks whether a code name already exists for a user and game. The request goes through the base
 * JSON HTTP protocol under command 24624 and sub-command 7. Params carries the user, account type,
 * code name and game. Result adds an existence flag and a code id to the inherited result and
 * errMsg.
 */
package com.tencent.wegame.publish.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

public class CheckCodeExistProtocol extends BaseJsonHttpProtocol<CheckCodeExistProtocol.Params, CheckCodeExistProtocol.Result> {
    @Override
    protected int getCmd() {
        // Every protocol class in this package returns this same command value; only the
        // sub-command differs between them.
        return 24624;
    }

    @Override
    protected int getSubCmd() {
        return 7;
    }

    public static class Params implements NonProguard {
        private String user_id;
        private int account_type;
        private String code_name;
        private int game_id;

        public Params(String user_id, int account_type, String code_name, int game_id) {
            this.user_id = user_id;
            this.account_type = account_type;
            this.code_name = code_name;
            this.game_id = game_id;
        }
    }

    public static class Result extends ProtocolResult {
        private int is_exist;
        private String code_id;

        /**
         * Returns the raw int flag rather than a boolean, so callers compare the value themselves.
         */
        public int isExist() {
            return is_exist;
        }

        public String getCodeId() {
            return code_id;
        }

        @Override
        public String toString() {
            // Includes the inherited result and errMsg so one log line shows the whole response.
            return "Result{" +
                    "is_exist=" + is_exist +
                    ", code_id='" + code_id + '\'' +
                    ", result=" + result +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }
    }
}
