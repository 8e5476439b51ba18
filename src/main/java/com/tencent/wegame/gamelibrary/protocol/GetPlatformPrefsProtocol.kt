/*
 * Requests the user's platform preferences. Param fills itself from the session service and the
 * device id when it is constructed. Result maps the like_list array into platformPrefs.
 */
package com.tencent.wegame.gamelibrary.protocol

import com.blankj.utilcode.util.Utils
import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.gamelibrary.bean.PlatformPrefInfo
import com.tencent.wegame.gamelibrary.protocol.pb.cmd_types
import com.tencent.wegame.gamelibrary.protocol.pb.subcmd_types
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.SessionServiceProtocol

class GetPlatformPrefsProtocol : BaseJsonHttpProtocol<GetPlatformPrefsProtocol.Param, GetPlatformPrefsProtocol.Result>() {
    override fun getCmd(): Int {
        return cmd_types.CMD_WEGAMEAPP_GAME_SVR.value
    }

    override fun getSubCmd(): Int {
        return subcmd_types.SUBMCD_WEGAMEAPP_GAME_SVR_GET_GAME_LIKE.value
    }

    /**
     * Building a Param calls WGServiceManager and Utils.getApp, so the session service and the app
     * must be set up first. The values are read once, at construction, and are never refreshed
     * afterwards.
     */
    class Param : NonProguard {
        @SerializedName("user_id")
        var userId: String

        @SerializedName("account_type")
        var accountType: Int
        @SerializedName("dev_id")
        var devId: String

        init {
            val protocol = WGServiceManager.findService(SessionServiceProtocol::class.java)
            userId = protocol.userId()
            accountType = protocol.userAccountType()
            devId = DeviceUtils.getDeviceId(Utils.getApp())
        }
    }

    class Result : ProtocolResult() {
        /**
         * Stays 0 when the reply has no status.
         */
        var status: Int = 0
        /**
         * Null when like_list is absent from the reply.
         */
        @SerializedName("like_list")
        var platformPrefs: ArrayList<PlatformPrefInfo>? = null
    }
}
