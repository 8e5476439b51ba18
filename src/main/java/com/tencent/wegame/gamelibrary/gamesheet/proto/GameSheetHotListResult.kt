/*
 * Holds one page of the hot game-sheet list reply: a sheet count, the is_finish flag, the next_idx
 * cursor and the parsed GameSheetInfo list. A companion factory builds a fresh result filled with
 * random sample sheets.
 */
package com.tencent.wegame.gamelibrary.gamesheet.proto

import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.gamelibrary.bean.GameSheetInfo
import java.util.Random

/**
 * 游戏热门游戏单列表
 */
class GameSheetHotListResult : ProtocolResult(), NonProguard {

    var gamesheet_nums = 0
    var is_finish = 0

    var next_idx: String? = null
    var gamesheet_list: ArrayList<GameSheetInfo> = ArrayList()

    //测试数据
    companion object {
        fun getTestData(): GameSheetHotListResult {
            val result = GameSheetHotListResult()
            result.gamesheet_list = ArrayList()
            // nextInt(7) yields 0 to 6, so num is 5 to 11 sample sheets; for example, a draw of 3
            // gives 8.
            val num = Random().nextInt(7) + 5
            for (index in 0 until num) {
                result.gamesheet_list.add(GameSheetInfo.getTestData())
            }
            return result
        }
    }
}
