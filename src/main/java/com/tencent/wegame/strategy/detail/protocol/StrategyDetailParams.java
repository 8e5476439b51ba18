/*
 * Request body for GetStrategyDetailProtocol; class_id and topic_id together also form that
 * protocol's cache key.
 */
package com.tencent.wegame.strategy.detail.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class StrategyDetailParams implements NonProguard {
    public int class_id;
    public String topic_id;
    public StrategyDetailParams(int class_id, String topic_id) {
        this.class_id = class_id;
        this.topic_id = topic_id;
    }
}
