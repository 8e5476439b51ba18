/*
 * Response for the tab list; data stays null until Gson fills it.
 */
package com.tencent.wegame.gamelibrary.protocol

import com.tencent.wegame.common.protocol.ProtocolResult

class GetNewGameDataTabResult : ProtocolResult() {
    var data:GetNewGameData? = null
}
