/*
 * HTTP JSON protocol addressed to the gamehelper.BonfireCfgSvr module's GetGlobalCfg call, with
 * Param carrying the module name user_proto_update. The response wraps the update details as a
 * JSON string in cfg.update_msg, which getProtoUpdateInfo decodes with Gson into ProtoUpdateInfo.
 */
package com.tencent.launch.proto;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

import java.util.List;

public class GetUserProtoUpdateInfoProtocol extends BaseJsonHttpProtocol<GetUserProtoUpdateInfoProtocol.Param, GetUserProtoUpdateInfoProtocol.GetConfigInfoResult> {

    public GetUserProtoUpdateInfoProtocol() {
    }



    @Override
    protected String getModule() {
        return "gamehelper.BonfireCfgSvr";
    }

    @Override
    protected String getSubModule() {
        return "GetGlobalCfg";
    }


    public static class ProtoUpdateInfo {

        /**
         * Field names match the JSON keys inside update_msg; key must be positive for
         * UserProtoUpdateDialogHelper to act, and modify_time is parsed with the pattern
         * yyyy-MM-dd HH:mm:ss.
         */
        public int key;
        public String word = "";
        public List<LinkInfo> links;
        public String modify_time = "";
    }

    public static class LinkInfo {


        public String name = "";
        public String link = "";
    }

    public static class Cfg{
        @SerializedName("update_msg")
        public String updateMsg = "";
    }

    public static class GetConfigInfoResult extends ProtocolResult {

        @SerializedName("cfg")
        public Cfg cfg;

        /**
         * Decodes again on each call and returns a new object, or null when cfg is missing or
         * update_msg is empty.
         */
        public ProtoUpdateInfo getProtoUpdateInfo() {
            if (cfg !=null && !TextUtils.isEmpty(cfg.updateMsg)){
                return new Gson().fromJson(cfg.updateMsg, ProtoUpdateInfo.class);
            }
            return null;
        }
    }

    public static class Param {
        public String module = "user_proto_update";
    }

}
