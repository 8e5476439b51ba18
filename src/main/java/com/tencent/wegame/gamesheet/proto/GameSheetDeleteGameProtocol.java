/*
 * Posted by GameSheetUtil.deleteGame with GameSheetDelGameParams under command 0x6032 and
 * sub-command 0x6, expecting a plain ProtocolResult.
 */
package com.tencent.wegame.gamesheet.proto;

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

public class GameSheetDeleteGameProtocol extends BaseJsonHttpProtocol<GameSheetDelGameParams, ProtocolResult> {

    @Override
    protected int getCmd() {
        return 0x6032;
    }

    @Override
    protected int getSubCmd() {
        return 0x6;
    }
}
