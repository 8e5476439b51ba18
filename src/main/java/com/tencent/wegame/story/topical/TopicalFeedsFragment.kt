/*
 * Shows the feeds of one topical column inside the base story feeds screen and pages them through
 * QueryTopicalFeedsListProto. refresh starts from an empty index and loadMore continues from the
 * nextStartIdx kept from the last reply, while isLoadDataIng allows one request at a time. Each
 * successful reply updates the finished flags and next index, hands the items to dataChanged and,
 * for the first page, posts the column entity on the event center. A scroll listener sends one
 * scroll-end trace after the list is finished and its last item is visible.
 */
package com.tencent.wegame.story.topical

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ObjectUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.story.BaseStoryFeedsFragment
import com.tencent.wegame.story.LoadDataResult
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.StoryEmptyEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.feeds.FeedsConstant
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import java.util.Properties

class TopicalFeedsFragment : BaseStoryFeedsFragment() {
    private var topicalId = ""
    /**
     * Read only by the scroll listener; it is set from the same reply value as isFinish.
     */
    var isFinished = false
    /**
     * Set before a request starts and cleared in both callbacks, so a second refresh or loadMore
     * during a request does nothing.
     */
    var isLoadDataIng = false
    var nextStartIdx = ""
    /**
     * Starts true, so loadMore before the first reply sends no request.
     */
    var isFinish = true
    /**
     * Keeps the scroll-end trace to one per fragment instance.
     */
    private var hasReportScrollEnd = false

    override fun getStoryEmptyEntity(): StoryEmptyEntity = StoryEmptyEntity().apply {
            emptyMsg = "暂无内容"
        }

    override fun getModuleName(): String = FeedsConstant.TOPICAL

    companion object {
        val ARG_TOPICAL_ID = "ARG_TOPICAL_ID"

        fun newInstance(topicalId: String): TopicalFeedsFragment {
            val fragment = TopicalFeedsFragment()
            val bundle = Bundle()
            bundle.putString(ARG_TOPICAL_ID, topicalId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun needShowNoMoreFeedTips(): Boolean {
        return true
    }

    /**
     * Falls back to 0 when the fragment is not attached to a context.
     */
    override fun feedToTopHeight(): Int {
        return context?.resources?.getDimensionPixelSize(R.dimen.calendar_list_padding) ?: 0
    }

    /**
     * The manual flag is ignored; every refresh reloads from the first page.
     */
    override fun refresh(manual: Boolean) {
        loadDataList("")
    }

    override fun loadMore() {
        if (isFinish) {
            // When the last reply said finished, only the refresh layout is reset and no request
            // is sent.
            resetRefreshlayoutDelay()
        } else {
            loadDataList(nextStartIdx)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Missing arguments or a missing key leave the id empty.
        topicalId = if (arguments != null) arguments!!.get(ARG_TOPICAL_ID) as String? ?: "" else ""

        // The topical id and module name are stored in extraBundle under
        // FeedsConstant.REPORT_PROPERTY before the base view is created.
        val reportProperties = Properties()
        reportProperties.put("topical_id", topicalId)
        reportProperties.put(FeedsConstant.REPORT_PREF, getModuleName())
        extraBundle.putSerializable(FeedsConstant.REPORT_PROPERTY, reportProperties)

        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Reports once when the last item of a fully loaded list becomes visible
        getRecycleView()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Both handlers share hasReportScrollEnd, so whichever first sees the last
                    // item sends the trace and the other stops.
                    if (!isFinished || hasReportScrollEnd) {
                        return
                    }
                    val lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    // For example, with 10 body items the trace fires when position 9 is the last
                    // visible one.
                    if (lastVisibleItemPosition == adapter!!.bodyItems.size - 1) {
                        hasReportScrollEnd = true

                        val pro = Properties()
                        pro["topical_id"] = topicalId
                        WGServiceManager.findService(ReportServiceProtocol::class.java)
                                .traceEvent(context!!, "topical_feeds_scroll_end", pro)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The same checks run on every scroll step, so the trace can also fire while the
                // list is still moving.
                if (!isFinished) {
                    return
                }

                if (hasReportScrollEnd) {
                    return
                }

                val lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                if (lastVisibleItemPosition == adapter!!.bodyItems.size - 1) {
                    hasReportScrollEnd = true

                    val pro = Properties()
                    pro["topical_id"] = topicalId
                    WGServiceManager.findService(ReportServiceProtocol::class.java)
                            .traceEvent(context!!, "topical_feeds_scroll_end", pro)
                }
            }
        })

        return view
    }

    private fun loadDataList(nextStartQueryFlag: String) {
        TLog.i(TAG, "load QueryTopicalFeedsListProto topicalId=" + topicalId + " nextStartQueryFlag=" + nextStartQueryFlag)
        // The check and set happen under the fragment's lock, so two triggers cannot both start a
        // request; the callbacks clear the flag without the lock.
        synchronized(this) {
            if (isLoadDataIng) {
                return
            }

            isLoadDataIng = true
        }

        // Whether the list is empty right now is passed to postReq as its first argument.
        val isEmptyView = adapter!!.bodyItems.size == 0
        val protocol = QueryTopicalFeedsListProto()
        // Each page asks for 10 items starting at nextStartQueryFlag.
        protocol.postReq(isEmptyView,
                QueryTopicalFeedsListProto.Param(topicalId, nextStartQueryFlag, 10),
                object : ProtocolCallback<QueryTopicalFeedsListProto.Result> {
                    override fun onSuccess(resultObject: QueryTopicalFeedsListProto.Result) {
                        TLog.i(TAG, "loadStoryList onSuccess nextStartQueryFlag=" + nextStartQueryFlag)
                        // A reply that arrives after destroy returns before isLoadDataIng is
                        // cleared.
                        if (isDestroyed_) {
                            return
                        }

                        isLoadDataIng = false

                        // Only the first page, marked by an empty query flag, posts the column
                        // entity.
                        if (TextUtils.isEmpty(nextStartQueryFlag) && resultObject.columnStoryEntity != null) {
                            WGEventCenter.getDefault().post("topical_feeds_loaded", resultObject.columnStoryEntity)
                        }

                        val loadedResult = LoadDataResult()
                        loadedResult.feedsList = ArrayList<StoryEntity>()

                        isFinished = resultObject.isFinished
                        if (resultObject.columnStoryEntity != null
                                && !ObjectUtils.isEmpty(resultObject.columnStoryEntity!!.feedList)) {
                            for (entity in resultObject.columnStoryEntity!!.feedList) {
                                loadedResult.feedsList.add(entity)
                            }
                        }
                        isFinish = resultObject.isFinished
                        nextStartIdx = if (resultObject.nextStartIdx != null) resultObject.nextStartIdx else ""

                        // dataChanged is told whether this reply is the first page and whether it
                        // came from cache.
                        dataChanged(false, TextUtils.isEmpty(nextStartQueryFlag), resultObject.isCache, loadedResult.feedsList)

                        // The second argument is true while more pages remain.
                        resetRefreshlayout(true, !isFinish)

                        setEmptyView()
                    }

                    override fun onFail(errorCode: Int, errMsg: String) {
                        TLog.w(TAG, "errorCode=" + errorCode + ";errMsg=" + errMsg)
                        if (isDestroyed_) {
                            return
                        }

                        isLoadDataIng = false

                        // The empty query flag tells queryFailure whether the first page failed;
                        // the refresh layout is reset with false as its second argument.
                        queryFailure(false, TextUtils.isEmpty(nextStartQueryFlag), errorCode, errMsg)
                        resetRefreshlayout(true, false)
                    }
                })
    }

    /**
     * Only when the list has no items: sets the root background and resets the empty entity's
     * message and its error code to 0.
     */
    private fun setEmptyView() {
        if (adapter!!.bodyItems.size == 0) {
            if (activity != null) {
                val view = activity!!.findViewById<View>(R.id.root_layout)
                view?.setBackgroundResource(R.color.common_background)
            }
            emptyEntity!!.emptyMsg = "暂无内容"
            emptyEntity!!.errorCode = 0
        }
    }
}
