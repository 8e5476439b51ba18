/*
 * Fetches one piece of a strategy's content under command 0x6041, sub-command 20, and returns it
 * as a StrategyPieceResult.
 */
package com.tencent.wegame.strategy.detail.protocol;

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;

public class GetStrategyDetailPieceProtocol extends BaseJsonHttpProtocol<StrategyPieceParams,StrategyPieceResult>{

    @Override
    protected int getCmd() {
        return 0x6041;
    }

    @Override
    protected int getSubCmd() {
        return 20;
    }
    @Override
    public String getCacheKey(StrategyPieceParams param) {

        // The key varies by topic and index, so each piece gets its own entry; e.g. topic "t1" at
        // index 2 gives a key ending in "_20_t1_index_2".
        return getCmd() + "_" + getSubCmd()+"_"+param.topic_id+"_index_"+param.current_index;
    }
}
