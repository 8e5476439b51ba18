/*
 * Posts a StrategyFavoriteParams, an action_type plus a topic_id, under command 0x6041,
 * sub-command 6, and expects only the base ProtocolResult.
 */
package com.tencent.wegame.strategy.detail.protocol;

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

/**
 * 收藏攻略
 */
public class SetStrategyFavoriteProtocol extends BaseJsonHttpProtocol<StrategyFavoriteParams,ProtocolResult>{
    @Override
    protected int getCmd() {
        return 0x6041;
    }

    @Override
    protected int getSubCmd() {
        return 6;
    }
}
