/*
 * Reports that a user read one or more stories and reads back the total read count. Param carries
 * the user, a list of story ids, the account type and the client type. The command pair is the
 * story server with the read-report sub-command. Gson maps the reply onto Result.
 */
package com.tencent.wegame.story.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.resource.GlobalConfig;

import java.util.List;

public class ReadReportStoryProto extends BaseJsonHttpProtocol<ReadReportStoryProto.Param, ReadReportStoryProto.Result> {
    public static class Param implements NonProguard {
        /**
         * 用户Id
         */
        public String user_id = "";

        /**
         * 上报ID列表
         */
        public List<String> story_ids;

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
         * story_ids keeps the caller's list reference, so later changes to that list show up in
         * this Param, and a null list stays null.
         */
        public Param(String user_id, List<String> story_ids, int account_type) {
            this.user_id = user_id;
            this.story_ids = story_ids;
            this.account_type = account_type;
        }
    }

    /**
     * Gson fills read_num by matching its field name, and it stays 0 when the reply omits the key.
     */
    public static class Result extends ProtocolResult implements NonProguard {
        /**
         * 总阅读数量
         */
        public int read_num;
    }

    @Override
    protected int getCmd() {
        return ProtoCmd.CMD.CMD_MWEGAME_STORY_SVR.getValue();
    }

    @Override
    protected int getSubCmd() {
        return ProtoCmd.SUBCMD.SUBCMD_STORY_READ_REPORT.getValue();
    }

    @Override
    protected Result parseResponse(JsonObject rspObject) {
        Result result = new Gson().fromJson(rspObject, Result.class);

        return result;
    }
}
