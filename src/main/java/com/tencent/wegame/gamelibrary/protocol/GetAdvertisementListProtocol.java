/*
 * Request and result types for fetching the list of top advertisements from the game server's
 * top-ad subcommand. A caller passes a Param carrying the user id. getCacheKey builds a key from
 * the command pair only, and parseResponse turns the JSON reply into a GetAdvertisementResult
 * through the base class parser. The result type carries the user id and the list of ads, plus the
 * status code and error message it inherits from ProtocolResult.
 */
package com.tencent.wegame.gamelibrary.protocol;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.gamelibrary.bean.AdvertisementInfo;
import com.tencent.wegame.gamelibrary.protocol.pb.cmd_types;
import com.tencent.wegame.gamelibrary.protocol.pb.subcmd_types;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 获取顶部广告列表
 */
public class GetAdvertisementListProtocol extends BaseJsonHttpProtocol{

    public static class Param  implements NonProguard{
        /**
         * The annotation fixes the JSON key as "user_id", whatever the field is renamed to.
         */
        @SerializedName("user_id")
        public String user_id;

        public Param(String user_id) {
            this.user_id = user_id;
        }
    }

    @Override
    public String getCacheKey(Object p) {
        // Throws ClassCastException if anything other than a Param is passed. Passing null is
        // fine, since the param is never read.
        Param param = (Param)p;
        return buildCacheKey(param);
    }

    /**
     * The key is only "cmd_subcmd", so every user id maps to the same cache entry and one user's
     * cached ads serve all users.
     */
    public String buildCacheKey(Param param) {
        return String.format("%d_%d", getCmd(), getSubCmd());
    }

    @Nullable
    @Override
    protected ProtocolResult parseResponse(@Nullable JsonObject rspJson) {
        return parseAdvertisementResult(rspJson);
    }

    @Nullable
    protected GetAdvertisementResult parseAdvertisementResult(@Nullable JsonObject rspJson) {
        // Relies on the base parser having produced a GetAdvertisementResult; any other
        // ProtocolResult subtype makes this cast throw. A null result casts to null.
        return (GetAdvertisementResult)super.parseResponse(rspJson);
    }

    @Override
    protected int getCmd() {
        return cmd_types.CMD_WEGAMEAPP_GAME_SVR.getValue();
    }

    @Override
    protected int getSubCmd() {
        return subcmd_types.SUBMCD_WEGAMEAPP_GAME_SVR_GET_TOP_AD.getValue();

    }

    public static class GetAdvertisementResult extends ProtocolResult{

        private String user_id;
        /**
         * Starts as an empty list, so getAdList is non-null unless null is set or parsed into it.
         */
        private List<AdvertisementInfo> ad_list = new ArrayList<>();

        public String getErrMsg(){
            return this.errMsg;
        }

        public String getUserId() {
            return user_id;
        }

        public void setUserId(String userId) {
            this.user_id = userId;
        }

        public List<AdvertisementInfo> getAdList() {
            return ad_list;
        }

        public void setAdList(List<AdvertisementInfo> adList) {
            this.ad_list = adList;
        }


        public int getResult() {
            return result;
        }
    }
}
