/*
 * Asks the server whether a code name already exists for a given user and game, using command
 * 0x6030 with subcommand 7. Params carries the query, and Result exposes is_exist as an int along
 * with a code_id.
 */
package com.tencent.wegame.gamecode.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

public class CheckCodeExistProtocol extends BaseJsonHttpProtocol<CheckCodeExistProtocol.Params, CheckCodeExistProtocol.Result> {

    @Override
    protected int getCmd() {
        return 0x6030;
    }

    @Override
    protected int getSubCmd() {
        return 7;
    }

    /**
     * Fields are private and set only by the constructor; nothing in this class reads them back.
     */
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
         * Returns the raw int rather than a boolean, so callers make the comparison themselves.
         */
        public int isExist() {
            return is_exist;
        }

        public String getCodeId() {
            return code_id;
        }

        /**
         * Also prints result and errMsg inherited from ProtocolResult, so one log line shows both
         * the outcome and the payload.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "is_exist=" + is_exist +
                    ", code_id='" + code_id + '\'' +
                    ", result=" + result +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }
    }
}
