/*
 * Loads the evaluation feed list. refresh fetches a header game list and the first page of feeds,
 * and loadMore fetches the next page from the cursor returned last. Header results go to
 * topDataChanged and list results to dataChanged; the first page gets a "latest" label in front.
 * Failures go to queryFailure with a toast. isLoadDataIng keeps list requests from overlapping,
 * and the callbacks return early once the fragment is destroyed.
 */
package com.tencent.wegame.story.evaluation

import android.text.TextUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.story.BaseStoryFeedsFragment
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.StoryEmptyEntity
import com.tencent.wegame.story.evaluation.protocol.EvaluationFeedsListProtocol
import com.tencent.wegame.story.evaluation.protocol.EvaluationGameListProtocol
import com.tencent.wegame.story.evaluation.protocol.info.EvaluationFeedsItem
import com.tencent.wegame.story.evaluation.protocol.info.LatestItemEntity
import com.tencent.wegame.story.feeds.FeedsConstant
import com.tencent.wgx.utils.toast.ToastUtils

/**
 *
 * 评测列表页
 */
open class EvaluationFeedsFragment : BaseStoryFeedsFragment() {

    /**
     * Paging cursor taken from the last successful response's next_idx. An empty string requests
     * the first page, which is also what refresh passes.
     */
    var nextStartIdx = ""
    /**
     * Set before a list request and cleared in both callbacks; while it is true, further
     * loadListData calls are dropped, not queued.
     */
    var isLoadDataIng = false

    override fun getModuleName(): String {
        return FeedsConstant.EVALUATION
    }

    override fun getStoryEmptyEntity(): StoryEmptyEntity {
        val entity = StoryEmptyEntity()
        entity.emptyMsg = "暂无评测"
        return entity
    }

    override fun feedToTopHeight(): Int {
        // Falls back to 0 when the fragment has no context attached.
        return context?.resources?.getDimensionPixelSize(R.dimen.calendar_list_padding) ?: 0
    }

    override fun refresh(light: Boolean) {
        loadHeaderData()
        loadListData("")
    }

    override fun loadMore() {
        loadListData(nextStartIdx)
    }

    private fun loadHeaderData() {
        val protocol = EvaluationGameListProtocol()
        protocol.postReq(false, EvaluationGameListProtocol.Params("", 10), object : ProtocolCallback<EvaluationGameListProtocol.Result> {
            override fun onSuccess(result: EvaluationGameListProtocol.Result?) {
                if (isDestroyed_()) {
                    return
                }
                if (result != null && result.game_list != null) {
                    // The top area is only updated when the response carries a game list. The
                    // whole Result is handed over as the single top item, the type that
                    // EvaluationHeaderItem is registered for.
                    topDataChanged(true, false, false, mutableListOf(result))
                }
            }

            override fun onFail(errorCode: Int, errMsg: String?) {
                if (isDestroyed_()) {
                    return
                }
                TLog.d(TAG, "loadHeaderData code=$errorCode msg=$errMsg")
            }
        })
    }

    private fun loadListData(startIdx: String) {
        // Check-and-set under the fragment's lock, so refresh and loadMore cannot both start a
        // list request at once.
        synchronized(this) {
            if (isLoadDataIng) {
                return
            }
            isLoadDataIng = true
        }

        // An empty adapter body marks the very first load, and this flag is passed as postReq's
        // first argument.
        val isFirstReq = adapter!!.bodyItems.size == 0
        val protocol = EvaluationFeedsListProtocol()
        protocol.postReq(isFirstReq, EvaluationFeedsListProtocol.Params(startIdx, 10), object : ProtocolCallback<EvaluationFeedsListProtocol.Result> {
            override fun onSuccess(result: EvaluationFeedsListProtocol.Result?) {
                if (isDestroyed_()) {
                    return
                }
                isLoadDataIng = false
                if (result != null) {
                    val feedsData = ArrayList<Any>()

                    val list = result.game_evaluation_list ?: ArrayList<EvaluationFeedsItem>()

                    feedsData.addAll(list)

                    // Example: a first page with 3 items becomes 4 entries, the label followed by
                    // the items. An empty first page, or any later page, gets no label.
                    if ("" == startIdx && feedsData.size > 0) {
                        feedsData.add(0, LatestItemEntity("最新评测"))
                    }

                    // The second argument is true only for the first page, that is, when startIdx
                    // is empty.
                    dataChanged(false, TextUtils.isEmpty(startIdx), result.isCache, feedsData)
                    // Further loading stays enabled unless is_finish is exactly 1; null or any
                    // other value keeps it on.
                    resetRefreshlayout(true, false == (result.is_finish != null && result.is_finish == 1))
                    // A missing next_idx resets the cursor to empty, so a later loadMore would
                    // request the first page again.
                    nextStartIdx = result.next_idx ?: ""
                }
            }

            override fun onFail(errorCode: Int, errMsg: String?) {
                if (isDestroyed_()) {
                    return
                }
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.showToast(errMsg)
                }
                TLog.d(TAG, "loadListData code=$errorCode msg=$errMsg")
                isLoadDataIng = false
                // The cursor is left unchanged on failure, so a later loadMore asks for the same
                // page again.
                queryFailure(false, TextUtils.isEmpty(startIdx), errorCode, errMsg ?: "")
                resetRefreshlayout(true, false)
            }
        })
    }
}
