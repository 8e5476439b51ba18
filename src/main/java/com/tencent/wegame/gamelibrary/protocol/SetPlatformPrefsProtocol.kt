/*
 * Describes the request that saves the user's platform preferences under the SET_GAME_LIKE
 * subcommand, with the list sent under the like_list key. Its Param also implements
 * java.io.Serializable, and it captures the user id, account type and device id from the session
 * when it is constructed.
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
import java.io.Serializable

class SetPlatformPrefsProtocol : BaseJsonHttpProtocol<SetPlatformPrefsProtocol.Param, SetPlatformPrefsProtocol.Result>() {
  override fun getCmd(): Int{
    return cmd_types.CMD_WEGAMEAPP_GAME_SVR.value
  }

  override fun getSubCmd(): Int {
    return subcmd_types.SUBMCD_WEGAMEAPP_GAME_SVR_SET_GAME_LIKE.value
  }

  class Result : ProtocolResult()

  class Param : NonProguard, Serializable {
    /**
     * The list starts empty and is a var, so callers assign the preferences after construction. If
     * it is left unset, it serializes as an empty like_list.
     */
    @SerializedName("like_list") var platformPrefs: List<PlatformPrefInfo> = ArrayList()
    @SerializedName("user_id") var userId: String
    @SerializedName("account_type") var accountType: Int
    @SerializedName("dev_id") var devId: String

    init {
      val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)

      this.userId = sessionService.userId()

      this.accountType = sessionService.userAccountType()

      this.devId = DeviceUtils.getDeviceId(Utils.getApp())
    }
  }
}
