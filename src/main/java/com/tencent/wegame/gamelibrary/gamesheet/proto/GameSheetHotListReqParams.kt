package com.tencent.wegame.gamelibrary.gamesheet.proto

import com.tencent.wegame.common.miscellaneous.NonProguard

/**
 * 游戏单列表请求参数
 */
class GameSheetHotListReqParams(
        var user_id: String?,
        var account_type: Int,
        var dev_id: String?,
        var start_idx: String?,
        var label_id: Int
) : NonProguard {
}
