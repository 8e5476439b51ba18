/*
 * Implemented by adapter items that receive their list position and a visible duration.
 */
package com.tencent.wegame.feeds.visible

/**
 * 列表对外暴露可见状态变化
 */
interface FeedsVisibleInterface {
    fun visibleFeeds(position : Int,keepTime : Long)
}
