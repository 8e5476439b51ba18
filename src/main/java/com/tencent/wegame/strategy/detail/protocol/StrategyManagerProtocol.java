/*
 * Asks whether a user is a content manager, using command 0x6022, sub-command 31, rather than the
 * 0x6041 command of the strategy calls.
 */
package com.tencent.wegame.strategy.detail.protocol;

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;

/**
 * 小编权限检查
 */
public class StrategyManagerProtocol extends BaseJsonHttpProtocol<StrategyManagerParams, StrategyManagerResult> {
    @Override
    protected int getCmd() {
        return 0x6022;
    }

    @Override
    protected int getSubCmd() {
        return 31;
    }

    @Override
    public String getCacheKey(StrategyManagerParams param) {

        // The key is per user; e.g. user "u1" gives a key ending in "_31_uid_u1".
        return getCmd() + "_" + getSubCmd()+"_uid_"+param.user_id;
    }
}
