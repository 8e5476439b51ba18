/*
 * Sends a code's name, description and color id for a user and game under command 24624,
 * sub-command 6. Result reads back a code id.
 */
package com.tencent.wegame.publish.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

public class PublishCodeProtocol extends BaseJsonHttpProtocol<PublishCodeProtocol.Params, PublishCodeProtocol.Result> {
    @Override
    protected int getCmd() {
        return 24624;
    }

    @Override
    protected int getSubCmd() {
        return 6;
    }

    public static class Params implements NonProguard {
        private String user_id;
        private int account_type;
        private String code_name;
        private String code_desc;
        private int color_id;
        private int game_id;

        public Params(String user_id, int account_type, String code_name, String code_desc, int color_id, int game_id) {
            this.user_id = user_id;
            this.account_type = account_type;
            this.code_name = code_name;
            this.code_desc = code_desc;
            this.color_id = color_id;
            this.game_id = game_id;
        }
    }

    public static class Result extends ProtocolResult {
        private String code_id;

        /**
         * Unlike the other Result getters in this package, this one keeps the snake_case field
         * name.
         */
        public String getCode_id() {
            return code_id;
        }
    }
}
