/*
 * Requests a strategy's detail under command 0x6041, sub-command 2, and parses the reply into
 * StrategyDetailResult.
 */
package com.tencent.wegame.strategy.detail.protocol;

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;

/**
 * 查询攻略详情
 */
public class GetStrategyDetailProtocol extends BaseJsonHttpProtocol<StrategyDetailParams, StrategyDetailResult> {
    @Override
    protected int getCmd() {
        return 0x6041;
    }

    @Override
    protected int getSubCmd() {
        return 2;
    }
    @Override
    public String getCacheKey(StrategyDetailParams param) {
        // The key combines topic and class, so the same topic queried under two class_id values
        // yields two separate keys.
        return getCmd() + "_" + getSubCmd()+"_"+param.topic_id+"_"+param.class_id;
    }
}
