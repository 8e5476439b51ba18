/*
 * Request body for DelStrategyProtocol, carrying only the topic_id to delete.
 */
package com.tencent.wegame.strategy.detail.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class StrategyDelParams implements NonProguard {
    public String topic_id;
    public StrategyDelParams(String topic_id) {
        this.topic_id = topic_id;
    }
}
