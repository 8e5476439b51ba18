/*
 * Contract for a pull-down float header: it reports its height, notifies and manages height-change
 * listeners, refreshes the list and takes scroll updates.
 */
package com.tencent.wegame.feeds.floatheader.floatheader

/**
 * 负责浮头下拉的处理，浮头可下拉时候的高度，可下拉条目发生变化时候的事件分发
 *
 */
interface FloatHeaderViewHolder {

    /**
     * 刷新列表
     */
    fun listViewRefresh()

    /**
     * 获取浮头高度
     */
    fun getHeaderHeight(): Int

    /**
     * 当浮头高度发生变化
     */
    fun notifyHeaderHeightChanged()

    /**
     * 添加关注浮头变化的事件
     */
    fun addOnHeaderHeightChangedListener(listener: OnHeaderHeightChangedListener)

    /**
     * 移除关注浮头变化的事件
     */
    fun removeOnHeaderHeightChangedListener(listener: OnHeaderHeightChangedListener)

    /**
     * 更新滑动位置
     */
    fun updateFloatHeaderScroll(scroll: Int)


    /**
     * 当浮头高度变化时候
     *
     */
    interface OnHeaderHeightChangedListener{
        // Carries no value, so a listener that needs the new height must ask for it.
        fun onHeaderHeightChanged()
    }

}
