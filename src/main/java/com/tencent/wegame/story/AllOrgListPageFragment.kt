/*
 * Pages through the all-org feed for the base feeds fragment. refresh always asks for the first
 * page with an empty query flag. loadMore continues from the cursor the server returned until a
 * result reports it is finished. A guard flag stops overlapping requests. The callbacks clear it,
 * update the paging state, hand the data or the error to the base class and reset the refresh
 * layout.
 */
package com.tencent.wegame.story

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.common.log.TLog
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.story.entity.StoryEmptyEntity
import com.tencent.wegame.story.feeds.FeedsConstant
import com.tencent.wegame.story.protocol.QueryAllOrgProtocol
import com.tencent.wgx.utils.toast.ToastUtils
import java.util.Properties

class AllOrgListPageFragment : BaseStoryFeedsFragment() {

    companion object {

        fun newInstance(): AllOrgListPageFragment {
            val bundle = Bundle()
            val f = AllOrgListPageFragment()
            f.arguments = bundle

            return f
        }
    }

    /**
     * Server cursor for the next page; "" means first page, and loadDataList treats an empty flag
     * as a refresh.
     */
    var nextStartIdx = ""
    /**
     * Set under the fragment lock before a request and cleared in the callbacks; while true,
     * further load calls return immediately.
     */
    var isLoadDataIng: Boolean = false
    /**
     * Starts true, so a loadMore before any successful load only closes the footer instead of
     * requesting.
     */
    var isFinish = true

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The report properties and need_line flag go into extraBundle, which the base class
        // passes on as "extras" in prepareContextData.
        val prop = Properties()
        prop[FeedsConstant.REPORT_PREF] = getModuleName()
        extraBundle.putSerializable(FeedsConstant.REPORT_PROPERTY, prop)
        extraBundle.putBoolean("need_line", true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getModuleName(): String {
        return FeedsConstant.ALL_ORG
    }

    override fun feedToTopHeight(): Int {
        // Falls back to 0 when the fragment has no context.
        return context?.resources?.getDimensionPixelSize(R.dimen.calendar_list_padding) ?: 0
    }

    override fun getStoryEmptyEntity(): StoryEmptyEntity {
        val entity = StoryEmptyEntity()
        entity.emptyMsg = "暂无内容"
        return entity
    }

    /**
     * The manual flag is ignored; every refresh restarts from the first page and replaces the
     * list.
     */
    override fun refresh(manual: Boolean) {
        loadDataList("")
    }

    override fun loadMore() {
        // With no further pages this just ends the footer's load-more state after the base class's
        // 500 ms delay.
        if (isFinish) {
            resetRefreshlayoutDelay()
            return
        }
        loadDataList(nextStartIdx)
    }

    private fun loadDataList(queryFlag: String) {
        // Offline with items already shown: toast, keep the list and stop. Offline with an empty
        // list: toast and still send the request.
        val offline = !NetworkStateUtils.isNetworkAvailable(context)

        val isRefresh = TextUtils.isEmpty(queryFlag)
        if (offline) {
            ToastUtils.showNetworkErrorToast()
            if (adapter!!.bodyItems.size > 0) {
                resetRefreshlayout(true, false)
                return
            }
        }
        // The check-and-set is one synchronized step, so two quick calls cannot both start a
        // request.
        synchronized(this) {
            if (isLoadDataIng) {
                return
            }
            isLoadDataIng = true
        }
        // The full-screen loading view is used only when the list is empty; later pages load
        // without it.
        val showFullScreenLoading = adapter!!.bodyItems.size == 0
        val protocol = QueryAllOrgProtocol()
        protocol.postReq(showFullScreenLoading, QueryAllOrgProtocol.Param(queryFlag),
            object : ProtocolCallback<QueryAllOrgProtocol.Result> {
                override fun onSuccess(result: QueryAllOrgProtocol.Result) {
                    TLog.i(TAG, "loadStoryList onSuccess nextStartQueryFlag=" + queryFlag)
                    // If the fragment is gone nothing is touched, not even the guard flag.
                    if (isDestroyed_()) {
                        return
                    }
                    isLoadDataIng = false
                    isFinish = result.isFinished
                    // An absent cursor is stored as "", which a later loadDataList call would
                    // treat as a first-page request.
                    nextStartIdx = result.nextStartIdx ?: ""
                    dataChanged(false, isRefresh, result.isCache, result.contentList!!)
                    // Load more stays enabled only while the server says there are more pages;
                    // when it is disabled the base class shows the no-more tip.
                    resetRefreshlayout(true, !isFinish)
                }

                override fun onFail(errorCode: Int, errMsg: String) {
                    TLog.w(TAG, "errorCode=$errorCode;errMsg=$errMsg")
                    if (isDestroyed_()) {
                        return
                    }
                    isLoadDataIng = false
                    // An empty query flag marks the failure as one of a refresh rather than of a
                    // later page.
                    queryFailure(false, TextUtils.isEmpty(queryFlag), errorCode, errMsg)
                    resetRefreshlayout(true, false)
                }
            })
    }

    /**
     * Opts in to the no-more-feeds footer tip in the base resetRefreshlayout.
     */
    override fun needShowNoMoreFeedTips(): Boolean {
        return true
    }
}
