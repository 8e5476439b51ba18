/*
 * Request type that sends GameSheetAddCommentParams and expects a plain ProtocolResult, identified
 * by command 0x6032 with sub-command 0x1b.
 */
package com.tencent.wegame.gamesheet.proto;

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

public class GameSheetAddCommentProtocol extends BaseJsonHttpProtocol<GameSheetAddCommentParams, ProtocolResult> {

    @Override
    protected int getCmd() {
        return 0x6032;
    }

    @Override
    protected int getSubCmd() {
        return 0x1b;
    }
}
