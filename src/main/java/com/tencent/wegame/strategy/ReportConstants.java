/*
 * Holds the analytics event keys for the strategy publishing page and its successful publish.
 */
package com.tencent.wegame.strategy;

public class ReportConstants {
    public static final String PAGE_PUBLISH_STRATEGY = "page_publish_strategy";
    public static final String PUBLISH_STRATEGY_SUCCESS = "publish_strategy_success";
}
