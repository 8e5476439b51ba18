/*
 * Request body for SetStrategyUsefullProtocol, pairing the topic_id with an action_type integer
 * that is sent as given.
 */
package com.tencent.wegame.strategy.detail.protocol;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class StrategyUsefullParams implements NonProguard {
    public int action_type;
    public String topic_id;
    public StrategyUsefullParams(int action_type, String topic_id) {
        this.action_type = action_type;
        this.topic_id = topic_id;
    }
}
