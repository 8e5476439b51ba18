/*
 * Builds the request that sets a new-game reminder for one game. The game id is the whole input,
 * and it is packed by hand into a JSON object together with the session's identity fields.
 */
package com.tencent.wegame.gamelibrary.protocol

import com.blankj.utilcode.util.Utils
import com.google.gson.JsonObject
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.SessionServiceProtocol

class SetNewGameRemindProtocol : BaseJsonHttpProtocol<Int, ProtocolResult>() {

  override fun getCmd(): Int {
    return 24609
  }

  override fun getSubCmd(): Int {
    return 84
  }

  /**
   * The session service is read on every call, so each request carries the user id and account
   * type current at send time.
   */
  override fun packRequest(game_id: Int): JsonObject {
    val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)

    val user_id = sessionService.userId()

    val dev_id = DeviceUtils.getDeviceId(Utils.getApp())

    val o = JsonObject()
    o.addProperty("game_id", game_id)
    o.addProperty("user_id", user_id)
    o.addProperty("dev_id", dev_id)
    o.addProperty("account_type", sessionService.userAccountType())

    return o
  }


}
