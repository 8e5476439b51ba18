/*
 * Builds the JSON request body for a user-profile update from a WGUser. It is sent under the fixed
 * command and sub-command numbers returned below, and the reply is typed as ProtocolResult by the
 * base class parameters.
 */
package com.tencent.wegame.user.base

import android.text.TextUtils
import com.google.gson.JsonObject
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.resource.GlobalConfig
import com.tencent.wegamex.service.business.UserServiceProtocol

class SetJsonUserProtocol : BaseJsonHttpProtocol<WGUser, ProtocolResult>() {
    override fun getCmd(): Int {
        return 24610
    }

    override fun getSubCmd(): Int {
        return 2
    }

    /**
     * user_id and profile_appid are always written. The other fields are added only when set: an
     * empty face URL or name is skipped, and so is unknown gender. sign is checked only for null,
     * so an empty sign is still sent. If any getter throws, the object is returned with whatever
     * properties were added before the failure.
     */
    override fun packRequest(user: WGUser): JsonObject {
        val jsonObject = JsonObject()
        try {
            jsonObject.addProperty("user_id", user.userId())
            jsonObject.addProperty("profile_appid", GlobalConfig.gServerAppId)
            if (!TextUtils.isEmpty(user.faceUrl())) {
                jsonObject.addProperty("picurl", user.faceUrl())
            }
            if (!TextUtils.isEmpty(user.name())) {
                jsonObject.addProperty("unique_nick", user.name())
            }
            if (user.gender() != UserServiceProtocol.Gender.unknown) {
                // Gender goes out as its integer form from toInteger(), not as the enum name.
                jsonObject.addProperty("gender", user.gender().toInteger())
            }
            if (user.sign() != null) {
                jsonObject.addProperty("sign", user.sign())
            }
            return jsonObject
        } catch (e: Exception) {
            e.printStackTrace()
            return jsonObject
        }
    }
}
