package com.tencent.wegame.story.report

/**
 * 列表内容上报类型
 * NONE(0): 不上报
 * OLNY_MTA(1): 只上报MTA
 * ALL(2): 上报MTA和已读上报
 */
enum class FeedReportType {
    /**
     * The ordinals follow this declaration order and match the numbers documented above.
     */
    NONE, OLNY_MTA, ALL
}
