/*
 * Declares the game-tab label sort request, taking cmd and subcmd from the generated enum values
 * and caching replies per user.
 */
package com.tencent.wegame.gamelibrary.protocol

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.gamelibrary.bean.GameTabLabelsResult
import com.tencent.wegame.gamelibrary.bean.GetGameTabLabelsParam
import com.tencent.wegame.gamelibrary.protocol.pb.cmd_types
import com.tencent.wegame.gamelibrary.protocol.pb.subcmd_types

class GetGameTabLabelsProtocol : BaseJsonHttpProtocol<GetGameTabLabelsParam, GameTabLabelsResult>() {
    override fun getCmd(): Int {
        return cmd_types.CMD_WEGAMEAPP_GAME_SVR.value
    }

    override fun getSubCmd(): Int {
        return subcmd_types.SUBMCD_WEGAMEAPP_GAME_SVR_GET_LABEL_SORT.value
    }

    override fun getCacheKey(param: GetGameTabLabelsParam?): String? {
        // param must be non-null. The key is user_id, cmd and subcmd joined by underscores, so
        // each user has one cached entry.
        return String.format("%s_%d_%d", param!!.user_id, getCmd(), getSubCmd())
    }
}
