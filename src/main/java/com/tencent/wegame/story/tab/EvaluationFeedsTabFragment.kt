/*
 * Wraps the parent feed fragment so that list movement reaches a single callback set through
 * setScrollerListener, and so that refresh is blocked while offline. After the parent builds the
 * list in initListView, recycler scrolls pass (scrollY, oldScrollY) to that callback, and header
 * pulls pass (0, offset).
 */
package com.tencent.wegame.story.tab

import com.tencent.common.log.TLog
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.feeds.callback.FeedsRefreshableRecyclerView
import com.tencent.wegame.story.evaluation.EvaluationFeedsFragment
import com.tencent.wgx.utils.toast.ToastUtils

class EvaluationFeedsTabFragment : EvaluationFeedsFragment(), MonitorScrollerListener {

    /**
     * Stays null until setScrollerListener runs, and the safe calls drop any events that arrive
     * before then.
     */
    private var onScrollerListener: ((Int, Int) -> Unit)? = null

    override fun setScrollerListener(onListener: ((Int, Int) -> Unit)): Unit {
        this.onScrollerListener = onListener
    }

    override fun initListView(): Unit {
        super.initListView()
        refreshableRecyclerView?.recyclerView?.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollerListener?.invoke(scrollY, oldScrollY)
        }
        refreshableRecyclerView?.setRefreshMovingListener(object : FeedsRefreshableRecyclerView.FeedsRefreshMovingListener {
            override fun onHeaderMoving(offset: Int, headerHeight: Int) {
                // A first argument of 0 marks header movement, because list scrolls pass scrollY
                // there.
                onScrollerListener?.invoke(0, offset)
            }

            override fun onFooterMoving(offset: Int, footerHeight: Int) {
                TLog.d(TAG, "onFooterMoving offset=$offset")
            }
        })
    }

    override fun refresh(manual: Boolean) {
        // When offline, this shows a toast, ends the spinner and reports failure, so the parent's
        // refresh is skipped.
        if (!NetworkStateUtils.isNetworkAvailable(context)) {
            ToastUtils.showNetworkErrorToast()
            refreshableRecyclerView?.stopPullDownRefreshing()
            queryFailure(false, true, -1, "")
            return
        }
        super.refresh(manual)
        // Only manual refreshes post the top-data event.
        if (manual) {
            WGEventCenter.getDefault().post("story_refresh_top_data", true)
        }
    }
}
