/*
 * Receives the error code, message and optional label list from a game library label request.
 */
package com.tencent.wegamex.service.business.gamelib

interface GameLibTabLabelInfoCallback {
    //mayTab 可能为空
    fun onResult(errorCode: Int, errMsg: String, mayTab: List<GameLibTabLabelInfo>?)
}
