/*
 * Event carrying the topic of a strategy detail page to refresh.
 */
package com.tencent.wegame.strategy.detail;

public class StrategyDetailRefreshEvent {

    public String topic;

    public StrategyDetailRefreshEvent(String topic) {
        this.topic = topic;
    }
}
