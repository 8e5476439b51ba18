/*
 * Posted from GameSheetUtil.optionGame with GameSheetSetTopGameParams under command 0x6032 and
 * sub-command 0x1e, expecting a plain ProtocolResult.
 */
package com.tencent.wegame.gamesheet.proto;

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

public class GameSheetSetTopGameProtocol extends BaseJsonHttpProtocol<GameSheetSetTopGameParams, ProtocolResult> {

    @Override
    protected int getCmd() {
        return 0x6032;
    }

    @Override
    protected int getSubCmd() {
        return 0x1e;
    }
}
