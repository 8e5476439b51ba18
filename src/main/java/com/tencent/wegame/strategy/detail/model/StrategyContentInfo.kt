/*
 * Holds one page of strategy content with its paging state: total page count, the page being
 * requested, the next page and a retry flag.
 */
package com.tencent.wegame.strategy.detail.model

import com.tencent.wegame.common.miscellaneous.NonProguard

class StrategyContentInfo : NonProguard {
    /**
     * 攻略内容
     */
    var content: String? = null

    /**
     * 攻略内容总页数
     */
    var content_page_num: Int = 0

    /**
     * 正在请求的攻略内容页码
     */
    var current_index: Int = 0

    /**
     * 将要请求的攻略内容页码
     */
    var next_index: Int = 0

    /**
     * 是否要重新请求
     */
    var reTry: Boolean = false
}
