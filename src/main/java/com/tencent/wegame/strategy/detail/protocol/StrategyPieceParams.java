/*
 * Request body for GetStrategyDetailPieceProtocol; topic_id and current_index together also make
 * up that protocol's cache key.
 */
package com.tencent.wegame.strategy.detail.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class StrategyPieceParams implements NonProguard {
    public int current_index;
    public String topic_id;
    public StrategyPieceParams(int current_index, String topic_id) {
        this.current_index = current_index;
        this.topic_id = topic_id;
    }
}
