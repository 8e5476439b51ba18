/*
 * Looks up one user's profile over the JSON HTTP protocol. packRequest wraps a single user id into
 * the request body, the response maps onto GetUserResult through Gson field names, and getUser
 * returns the first profile in info_list. It sends the same command and sub-command as the batch
 * lookup in GetJsonUsersProtocol.
 */
package com.tencent.wegame.user.base;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.resource.GlobalConfig;

import java.util.List;

public class GetJsonUserProtocol extends BaseJsonHttpProtocol<String, GetJsonUserProtocol.GetUserResult> {
    public static final String tag = GetJsonUserProtocol.class.getSimpleName();

    @Override
    protected int getCmd() {
        return 24610;
    }

    @Override
    protected int getSubCmd() {
        return 1;
    }

    @Override
    public String getCacheKey(String param) {
        // The key joins the command, the sub-command and the user id, so id "u1" gives
        // "24610_1_u1"; a null id prints as "null".
        return String.format(
                "%d_%d_%s",
                getCmd(),
                getSubCmd(),
                param);
    }

    @Override
    protected JsonObject packRequest(String userId) {
        JsonObject reqBody = new JsonObject();

        try {
            JsonArray userIdList = new JsonArray();
            // user_id_list is a list even for one id, so the id is sent as a one-element array.
            userIdList.add(userId);
            reqBody.add("user_id_list", userIdList);
            reqBody.addProperty("profile_appid", GlobalConfig.gServerAppId);
            reqBody.addProperty("ext_profile_flag", 1);
            return reqBody;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class GetUserResult extends ProtocolResult {

        @SerializedName("info_list")
        private List<WGUser> userList;

        public WGUser getUser()
        {
            // Never returns null: a missing or empty info_list yields a blank WGUser whose gender
            // reads as unknown.
            if (!ObjectUtils.isEmpty(userList))
            {
                return userList.get(0);
            }

            return new WGUser();
        }
    }

}
