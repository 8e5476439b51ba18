/*
 * Implements the plat-tab service by handing src_type to DataAdapter.getGameLibData and
 * translating its callback. On success the callback gets code 0, an empty message and the list
 * converted by DataAdapter.toGameLibList. On failure the error code and message pass through
 * unchanged with a null list.
 */
package com.tencent.wegame.story.contents.gettabservice

import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.story.contents.DataAdapter
import com.tencent.wegame.story.contents.proto.GameLibTabListResult
import com.tencent.wegamex.service.business.GameLibGetPlatTabServiceProtocol
import com.tencent.wegamex.service.business.gamelib.GameLibTabLabelInfoCallback

class GameLibGetPlatTabServiceImpl : GameLibGetPlatTabServiceProtocol {


    override fun getPlatTab(src_type: Int, callback: GameLibTabLabelInfoCallback) {
        (DataAdapter.getGameLibData(src_type, object : ProtocolCallback<GameLibTabListResult> {
            override fun onSuccess(gamelibTabListResult: GameLibTabListResult) {
                val errCode = 0
                val errMsg = ""
                callback.onResult(errCode, errMsg, DataAdapter.toGameLibList(gamelibTabListResult))
            }

            override fun onFail(errorCode: Int, errMsg: String) {
                    callback.onResult(errorCode, errMsg, null)
            }
        }))
    }
}
