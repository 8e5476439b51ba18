/*
 * Reports one read of a story and returns the server's read count. Param carries the user, story,
 * account type and client type. getCmd and getSubCmd pick the story-server command and
 * SUBCMD_STORY_READ_REPORT (7) from ProtoCmd. parseResponse hands the reply to parseResult, which
 * maps it onto Result with a new Gson instance.
 */
package com.tencent.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.resource.GlobalConfig;

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * 阅读上报，用于上报阅读次数
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
public class ReadReportStoryProto extends BaseJsonHttpProtocol {

    /**参数*/
    public static class Param implements NonProguard {
        /**
         * The constructor overwrites user_id, story_id and account_type every time. client_type
         * keeps GlobalConfig.gClientType.
         */
        public String user_id = "";                         //用户id
        public String story_id = "";                        //战场号
        public int account_type = 255;                      //账号类型
        public int client_type = GlobalConfig.gClientType;  //客户端类型

        public Param(String userId, String storyId, int accountType) {
            this.user_id = userId;
            this.story_id = storyId;
            this.account_type = accountType;
        }
    }

    /**返回*/
    public static class Result extends ProtocolResult implements NonProguard {
        /**
         * read_num is set only when the reply has a key named read_num; otherwise it stays 0,
         * which cannot be told apart from a real zero.
         */
        public int read_num;                                //阅读量
    }

    @Override
    protected ProtocolResult parseResponse(JsonObject responseObj) {
        Result ret = parseResult(responseObj);
        // To read read_num, the returned ProtocolResult must be cast back to Result.
        return ret;
    }

    @Override
    protected int getCmd() {
        return ProtoCmd.CMD.CMD_MWEGAME_STORY_SVR.getValue();
    }

    @Override
    protected int getSubCmd() {
        return ProtoCmd.SUBCMD.SUBCMD_STORY_READ_REPORT.getValue();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // protected interface
    ////////////////////////////////////////////////////////////////////////////////////////////////

    protected Result parseResult(JsonObject responseObj) {
        Gson gson = new Gson();
        // Unlike the hand-parsed list protocols, nothing here catches parse errors, so a malformed
        // reply makes a Gson exception propagate out of parseResponse.
        Result result = gson.fromJson(responseObj, Result.class);
        return result;
    }


}
