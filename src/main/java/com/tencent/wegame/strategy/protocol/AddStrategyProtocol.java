/*
 * Submits an AddStrategyParams under command 0x6041, sub-command 1. The reply extends
 * ProtocolResult and carries the topic back in the same TopicInfo type used for the request.
 */
package com.tencent.wegame.strategy.protocol;

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

public class AddStrategyProtocol extends BaseJsonHttpProtocol<AddStrategyParams, AddStrategyProtocol.Result> {
    @Override
    protected int getCmd() {
        return 0x6041;
    }

    @Override
    protected int getSubCmd() {
        return 1;
    }

    public static class Result extends ProtocolResult {
        public AddStrategyParams.TopicInfo topic_info;
    }
}
