/*
 * Request body for SetStrategyBestProtocol, holding the single topic_id it sends.
 */
package com.tencent.wegame.strategy.detail.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class StrategyBestParams implements NonProguard {
    public String topic_id;
    public StrategyBestParams(String topic_id) {
        this.topic_id = topic_id;
    }
}
