package com.tencent.wegamex.service.business

import com.tencent.wegamex.service.WGServiceProtocol
import com.tencent.wegamex.service.business.gamelib.GameLibTabLabelInfoCallback

/**
 * Loads the platform tabs of the game library for a source type.
 */
interface GameLibGetPlatTabServiceProtocol : WGServiceProtocol {
    fun getPlatTab(src_type: Int, callback: GameLibTabLabelInfoCallback)
}
