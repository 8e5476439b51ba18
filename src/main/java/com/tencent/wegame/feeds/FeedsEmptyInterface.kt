/*
 * Contract for a placeholder that shows empty, error or loading states, optionally as a list item.
 */
package com.tencent.wegame.feeds

import com.tencent.lego.adapter.core.BaseItem

/**
 * 缺省状态界面
 */
interface FeedsEmptyInterface {
    fun showEmpty(errorCode: Int, errorMsg: String?)
    fun showLoading()
    fun getEmptyItemView(): BaseItem?
    fun hide()
}
