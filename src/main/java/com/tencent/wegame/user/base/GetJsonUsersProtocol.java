/*
 * Batch variant of the JSON user lookup. Param carries the ids, and packRequest copies them into
 * user_id_list alongside the app id and the extension flag. GetUserResult exposes the decoded
 * info_list as the interface type callers use. Unlike the single lookup, it defines no cache key
 * of its own.
 */
package com.tencent.wegame.user.base;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegamex.service.business.UserServiceProtocol;

import java.util.ArrayList;
import java.util.List;

public class GetJsonUsersProtocol
        extends BaseJsonHttpProtocol<GetJsonUsersProtocol.Param, GetJsonUsersProtocol.GetUserResult> {
    public static final String tag = GetJsonUsersProtocol.class.getSimpleName();

    @Override
    protected int getCmd() {
        return 24610;
    }

    @Override
    protected int getSubCmd() {
        return 1;
    }

    @Override
    protected JsonObject packRequest(Param reqParam) {
        JsonObject reqBody = new JsonObject();

        try {
            JsonArray userIdList = new JsonArray();
            // Ids are sent in list order, duplicates included; a null userIds list throws here,
            // and the catch below then returns a null body.
            for (String userId : reqParam.userIds) {
                userIdList.add(userId);
            }
            reqBody.addProperty("ext_profile_flag", 1);
            reqBody.add("user_id_list", userIdList);
            reqBody.addProperty("profile_appid", GlobalConfig.gServerAppId);
            return reqBody;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class GetUserResult extends ProtocolResult {

        @SerializedName("info_list")
        public List<WGUser> userList;

        /**
         * Copies into a new list because a List<WGUser> cannot be returned as a List<User>
         * directly; a null or empty info_list gives a fresh empty list, never null.
         */
        public List<UserServiceProtocol.User> getUserList() {
            if (!ObjectUtils.isEmpty(userList)) {
                List<UserServiceProtocol.User> result = new ArrayList<>();
                for (WGUser user : userList) {
                    result.add(user);
                }
                return result;
            }

            return new ArrayList<>();
        }
    }

    public static class Param implements NonProguard {
        public List<String> userIds;
    }
}
