/*
 * Describes the request that saves the user's order of game-library tab labels. The protocol takes
 * its command and subcommand from generated enum constants, and its Param carries the ordered
 * label list plus the caller's identity. Param reads the user id, account type and device id from
 * the session service and device utilities when it is constructed, so the request holds the values
 * current at that moment.
 */
package com.tencent.wegame.gamelibrary.protocol

import com.blankj.utilcode.util.Utils
import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.gamelibrary.protocol.pb.cmd_types
import com.tencent.wegame.gamelibrary.protocol.pb.subcmd_types
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.gamelib.GameLibTabLabelInfo
import com.tencent.wegamex.service.common.SessionServiceProtocol

class SetGameTabLabelsProtocol : BaseJsonHttpProtocol<SetGameTabLabelsProtocol.Param, SetGameTabLabelsProtocol.SetGameTabLabelsResult>() {
  override fun getCmd(): Int{
    return cmd_types.CMD_WEGAMEAPP_GAME_SVR.value
  }

  override fun getSubCmd(): Int{
    return subcmd_types.SUBMCD_WEGAMEAPP_GAME_SVR_SET_LABEL_SORT.value
  }

  class SetGameTabLabelsResult : ProtocolResult()

  class Param(
      sortList: List<GameLibTabLabelInfo> ): NonProguard {
    @SerializedName("sort_list")
    val sortList: List<GameLibTabLabelInfo>

    /**
     * Kotlin runs initializers in declaration order, so sortList is assigned here before the
     * second init block fills in the identity fields.
     */
    init {
      this.sortList = sortList
    }

    @SerializedName("user_id")
    private val userId: String
    @SerializedName("account_type")
    private val accountType: Int
    @SerializedName("dev_id")
    private val devId: String

    init {
      val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)

      userId  = sessionService.userId()

      accountType  = sessionService.userAccountType()

      devId  = DeviceUtils.getDeviceId(Utils.getApp())
    }
  }
}
