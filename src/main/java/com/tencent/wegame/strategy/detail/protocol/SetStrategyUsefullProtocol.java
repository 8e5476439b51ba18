/*
 * Posts a StrategyUsefullParams, an action_type plus a topic_id, under command 0x6041, sub-command
 * 8, and gets a plain ProtocolResult reply.
 */
package com.tencent.wegame.strategy.detail.protocol;

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

/**
 * 实用按钮
 */
public class SetStrategyUsefullProtocol extends BaseJsonHttpProtocol<StrategyUsefullParams,ProtocolResult>{
    @Override
    protected int getCmd() {
        return 0x6041;
    }

    @Override
    protected int getSubCmd() {
        return 8;
    }
}
