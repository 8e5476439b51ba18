/*
 * Publishes a code with a name, description and color id for a user and game, and reads a code_id
 * back from the result.
 */
package com.tencent.wegame.gamecode.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

/**
 * Command and subcommand together select the server handler; this class shares 0x6030 with the
 * other protocols here and differs from them only in subcommand 6.
 */
public class PublishCodeProtocol extends BaseJsonHttpProtocol<PublishCodeProtocol.Params, PublishCodeProtocol.Result> {
    @Override
    protected int getCmd() {
        return 0x6030;
    }

    @Override
    protected int getSubCmd() {
        return 6;
    }

    /**
     * Values are fixed at construction; the fields are private, with no setters or getters.
     */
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

        public String getCode_id() {
            return code_id;
        }
    }
}
