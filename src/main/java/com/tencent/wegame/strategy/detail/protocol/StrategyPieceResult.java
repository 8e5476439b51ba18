/*
 * Reply of GetStrategyDetailPieceProtocol: the base ProtocolResult fields plus one
 * StrategyContentInfo piece in data.
 */
package com.tencent.wegame.strategy.detail.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.strategy.detail.model.StrategyContentInfo;

public class StrategyPieceResult extends ProtocolResult implements NonProguard {
    public StrategyContentInfo data;
}
