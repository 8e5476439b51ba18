/*
 * Sends a StrategyDelParams request under command 0x6041, sub-command 3, and expects only the base
 * ProtocolResult back, with no payload fields.
 */
package com.tencent.wegame.strategy.detail.protocol;

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

/**
 * 删除攻略
 */
public class DelStrategyProtocol extends BaseJsonHttpProtocol<StrategyDelParams, ProtocolResult> {
    @Override
    protected int getCmd() {
        return 0x6041;
    }

    @Override
    protected int getSubCmd() {
        return 3;
    }
}
