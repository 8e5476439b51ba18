/*
 * Reply of GetStrategyDetailProtocol: the base ProtocolResult fields plus the StrategyDetailInfo
 * payload in data.
 */
package com.tencent.wegame.strategy.detail.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.strategy.detail.model.StrategyDetailInfo;

public class StrategyDetailResult extends ProtocolResult implements NonProguard {
    public StrategyDetailInfo data;

}
