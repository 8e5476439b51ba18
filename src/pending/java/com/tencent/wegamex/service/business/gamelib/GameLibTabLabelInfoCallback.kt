package com.tencent.wegamex.service.business.gamelib

/**
 * mayTab is declared non-null, so no tabs arrive as an empty list rather than null.
 */
interface GameLibTabLabelInfoCallback {
    //mayTab 可能为空
    fun onResult(errorCode: Int, errMsg: String, mayTab: List<GameLibTabLabelInfo>)
}
