/*
 * Posts a StrategyBestParams carrying only a topic_id under command 0x6041, sub-command 4, and
 * reads back the plain ProtocolResult.
 */
package com.tencent.wegame.strategy.detail.protocol;

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

/**
 * 设置精华
 */
public class SetStrategyBestProtocol extends BaseJsonHttpProtocol<StrategyBestParams,ProtocolResult>{

    @Override
    protected int getCmd() {
        return 0x6041;
    }

    @Override
    protected int getSubCmd() {
        return 4;
    }
}
