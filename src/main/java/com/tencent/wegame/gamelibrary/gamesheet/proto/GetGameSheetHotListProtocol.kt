/*
 * Declares the hot game-sheet list request (cmd 24609, subcmd 86) and decides which requests may
 * be cached.
 */
package com.tencent.wegame.gamelibrary.gamesheet.proto

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol

class GetGameSheetHotListProtocol : BaseJsonHttpProtocol<GameSheetHotListReqParams, GameSheetHotListResult>() {

    override fun getCmd(): Int {
        return 24609
    }

    override fun getSubCmd(): Int {
        return 86
    }

    override fun getCacheKey(param: GameSheetHotListReqParams?): String? {
        // Only a first page, with no start_idx, gets a key built from cmd, subcmd, user, account
        // type, device and label. Any later page returns null and is not cached.
        return if (param?.start_idx == null) {
            String.format("GetGameSheetHotListProtocol_%d_%d_%s_%d_%s_%d", getCmd(), getSubCmd(), param?.user_id, param?.account_type, param?.dev_id, param?.label_id)
        } else {
            null
        }
    }
}
