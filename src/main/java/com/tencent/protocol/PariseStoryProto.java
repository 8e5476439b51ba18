/*
 * Sends a like or unlike request for one story and returns the updated like count. Param carries
 * the user, story, account type, client type and like_op. getCmd and getSubCmd choose the
 * story-server command and SUBCMD_STORY_LIKE (5) from ProtoCmd. parseResponse passes the reply to
 * parseResult, which maps it onto Result with a new Gson instance.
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
 * 点赞/取消赞 战场资讯
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
public class PariseStoryProto extends BaseJsonHttpProtocol {

    /**参数*/
    public static class Param implements NonProguard {
        /**
         * Only the constructor sets these fields, and it overwrites user_id, story_id and
         * account_type every time. client_type keeps GlobalConfig.gClientType.
         */
        public String user_id = "";                         //用户id
        public String story_id = "";                        //战场号
        public int account_type = 255;                      //账号类型
        public int client_type = GlobalConfig.gClientType;  //客户端类型
        /**
         * like_op is sent unchanged; this class does not restrict it to particular values.
         */
        public int like_op;                                 //点赞操作

        public Param(String userId, String storyId, int accountType, int likeOp) {
            this.user_id = userId;
            this.story_id = storyId;
            this.account_type = accountType;
            this.like_op = likeOp;
        }
    }

    /**返回*/
    public static class Result extends ProtocolResult {
        /**
         * Gson sets like_num only when the reply has a key named exactly like_num; otherwise it
         * stays 0, which looks the same as a real count of zero.
         */
        public int like_num;                                //点赞数
    }

    @Override
    protected ProtocolResult parseResponse(JsonObject responseObj) {
        Result ret = parseResult(responseObj);
        // To read like_num, the returned ProtocolResult must be cast back to Result.
        return ret;
    }

    @Override
    protected int getCmd() {
        return ProtoCmd.CMD.CMD_MWEGAME_STORY_SVR.getValue();
    }

    @Override
    protected int getSubCmd() {
        return ProtoCmd.SUBCMD.SUBCMD_STORY_LIKE.getValue();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // protected interface
    ////////////////////////////////////////////////////////////////////////////////////////////////

    protected Result parseResult(JsonObject responseObj) {
        Gson gson = new Gson();
        // Nothing here catches parse errors, so a reply whose like_num is not a number makes Gson
        // throw out of parseResponse.
        Result result = gson.fromJson(responseObj, Result.class);
        return result;
    }


}
