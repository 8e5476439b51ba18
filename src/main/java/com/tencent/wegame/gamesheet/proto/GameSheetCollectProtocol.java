/*
 * Request type that sends GameSheetOptParams, whose op_type picks the direction, under command
 * 0x6032 and sub-command 0x17, with a plain ProtocolResult back.
 */
package com.tencent.wegame.gamesheet.proto;

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

public class GameSheetCollectProtocol extends BaseJsonHttpProtocol<GameSheetOptParams, ProtocolResult> {

    @Override
    protected int getCmd() {
        return 0x6032;
    }

    @Override
    protected int getSubCmd() {
        return 0x17;
    }
}
