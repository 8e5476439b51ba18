/*
 * Takes only GameSheetParams, a user id and sheet id with no game id, under command 0x6032 and
 * sub-command 0x9, and expects a plain ProtocolResult.
 */
package com.tencent.wegame.gamesheet.proto;

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

public class GameSheetDeleteProtocol extends BaseJsonHttpProtocol<GameSheetParams, ProtocolResult> {

    @Override
    protected int getCmd() {
        return 0x6032;
    }

    @Override
    protected int getSubCmd() {
        return 0x9;
    }
}
