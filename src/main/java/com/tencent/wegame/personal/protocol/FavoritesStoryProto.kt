/*
 * Sends a user's favorite_op for one story, with the account type and client type, under command
 * 0x6020, sub command 0x6. The reply is a plain ProtocolResult, and no cache key is set here.
 */
package com.tencent.wegame.personal.protocol

import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.resource.GlobalConfig

class FavoritesStoryProto : BaseJsonHttpProtocol<FavoritesStoryProto.Param, ProtocolResult>() {
  override fun getCmd() = cmd

  override fun getSubCmd() = subCmd
  private val cmd = 0x6020
  private val subCmd = 0x6

  class Param(user_id:String, story_id:String, account_type:Int, favorite_op: Int): NonProguard{
    var favorite_op : Int = favorite_op
    var user_id = ""
    var story_id = ""
    /**
     * This 0xFF start value never lasts, since init overwrites it with the constructor argument.
     */
    var account_type:Int = 0xFF
    /**
     * Unlike the other fields, this one is read from GlobalConfig when the Param is built rather
     * than passed in.
     */
    var client_type = GlobalConfig.gClientType
    init {
      this.user_id = user_id
      this.story_id = story_id
      this.account_type = account_type
    }
  }
}
