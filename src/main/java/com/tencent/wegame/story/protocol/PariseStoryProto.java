/*
 * Sends a like or unlike for one story and reads back the updated counts. The caller builds a
 * Param naming the user, the story, the account type and the like operation. The command pair is
 * the story server with the like sub-command from ProtoCmd. Gson maps the JSON reply directly onto
 * Result.
 */
package com.tencent.wegame.story.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.resource.GlobalConfig;

public class PariseStoryProto extends BaseJsonHttpProtocol<PariseStoryProto.Param, PariseStoryProto.Result> {
    public static class Param implements NonProguard {
        /**
         * 用户Id
         */
        public String user_id = "";
        /**
         * 文章id
         */
        public String story_id = "";
        /**
         * 账号类型: 255	未设置
         */
        public int account_type = 255;
        /**
         * 客户端类型   1	PC
         * 2	Android
         * 3	IOS
         * 4	Symbios
         * 5	WinPhone
         */
        public int client_type = GlobalConfig.gClientType;

        /**
         * 用户对此文章的点赞操作：0x00
         * <p>
         * 点赞,0x01
         * 取消点赞,0x02
         */
        public int like_op;

        /**
         * client_type is not set here; it keeps the value GlobalConfig.gClientType held when this
         * Param was built.
         */
        public Param(String user_id, String story_id, int account_type, int like_op) {
            this.user_id = user_id;
            this.story_id = story_id;
            this.account_type = account_type;
            this.like_op = like_op;
        }
    }

    /**
     * Gson fills like_num and self_like_num by matching field names, so renaming either field
     * breaks parsing; a key missing from the reply leaves its field at 0.
     */
    public static class Result extends ProtocolResult {
        /**
         * 文章最新点赞数
         */
        public int like_num;
        /**
         * @see like_op 当前点赞状况
         */
        public int self_like_num;
    }

    @Override
    protected int getCmd() {
        return ProtoCmd.CMD.CMD_MWEGAME_STORY_SVR.getValue();
    }

    @Override
    protected int getSubCmd() {
        return ProtoCmd.SUBCMD.SUBCMD_STORY_LIKE.getValue();
    }

    @Override
    protected Result parseResponse(JsonObject rspObject) {
        Result result = new Gson().fromJson(rspObject, Result.class);

        return result;
    }
}
