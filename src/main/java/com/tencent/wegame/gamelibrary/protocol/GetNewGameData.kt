/*
 * Protocol result carrying a TabJumpInfo and a list of GameDataTabInfo tabs, both null until
 * filled.
 */
package com.tencent.wegame.gamelibrary.protocol

import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.gamelibrary.bean.GameDataTabInfo

class GetNewGameData : ProtocolResult() {

    var info: TabJumpInfo? = null
    var data: List<GameDataTabInfo>? = null
}
