/*
 * Listens to an AbsListView's scroll state and reports which tagged items were exposed. When a
 * touch scroll starts after more than 300 ms outside a fling, the helper reads the ExposureData
 * tags of the attached children. It then reports only items absent from the previous batch.
 * isReportedIds and lastExposureItems live in the companion, so every helper instance shares them
 * for the life of the process. reportVisibleItemViews handles read reports: it checks which
 * children are mostly inside the list and sends their ids in one batch through reportReadInfo.
 */
package com.tencent.wegame.story.report

import android.view.View
import android.widget.AbsListView

import com.blankj.utilcode.util.ObjectUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.story.R
import com.tencent.wegame.story.protocol.ReadReportStoryProto
import com.tencent.wegame.story.utils.UserBehaviorReportUtils
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.SessionServiceProtocol

class ListExposureHelper : AbsListView.OnScrollListener {
    /**
     * This holds the last scroll state. The value 2 is AbsListView's SCROLL_STATE_FLING, which
     * suppresses exposure reports.
     */
    private var currentScrollState: Int = 0
    private var listView: AbsListView? = null
    /**
     * This starts at construction time, so the first touch scroll is timed from when the helper
     * was created.
     */
    private var lastViewTs: Long = System.currentTimeMillis()
    private var stayTime: Int = 1000


    constructor(listView: AbsListView) {
        this.listView = listView
        this.stayTime = 1000
    }

    fun updateLastViewTs() {
        lastViewTs = System.currentTimeMillis()
    }

    fun reportListViewVisibleItemViews() {
        val now = System.currentTimeMillis()
        // For example, with lastViewTs at 1000 and now at 1250, the gap of 250 is not over 300, so
        // nothing is reported. The timestamp still moves to 1250.
        if (currentScrollState != 2 && now - lastViewTs > 300) {
            reportUserBehaviorExposure(listView!!)
        }
        lastViewTs = now
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        currentScrollState = scrollState
        when (scrollState) {
            // The idle state only restarts the timer. Exposure is reported when the next touch
            // scroll begins, provided more than 300 ms have passed.
            AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> updateLastViewTs()
            AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL -> reportListViewVisibleItemViews()
            else -> {
            }
        }
    }

    override fun onScroll(listview: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
    }

    private fun reportUserBehaviorExposure(listView: AbsListView) {
        // childCount covers only the attached child views, not every item in the adapter.
        val count = listView.childCount
        val exposureItems = ArrayList<ExposureData>()
        for (i in 0..count - 1) {
            val view = listView.getChildAt(i)
            val tag = view.getTag(R.id.list_exposure_key)
            // Children without an ExposureData tag under list_exposure_key are skipped.
            val exposureData = if (tag is ExposureData) tag else null
            if (null != exposureData && exposureData.feedReportType != FeedReportType.NONE) {
                exposureItems.add(exposureData)
                // ExposureData is a plain class, so contains compares references. A newly created
                // tag object for the same id therefore counts as a new exposure.
                if (!lastExposureItems.contains(exposureData)) {
                    // feedType is passed as a string, and position is passed in two argument
                    // slots.
                    UserBehaviorReportUtils.reportExposure("" + exposureData.feedType,
                        exposureData.id,
                        false,
                        exposureData.top,
                        exposureData.channelId,
                        exposureData.position,
                        exposureData.auto,
                        exposureData.position,
                        exposureData.docid,
                        exposureData.iRecommendedID,
                        exposureData.iRecommendedAlgID,
                        exposureData.recType,
                        exposureData.recReasonID,
                        exposureData.slidtype
                    )
                }
            }
        }
        // This replaces the previous batch with the current one. An item that scrolls out of view
        // and back is reported again.
        lastExposureItems.clear()
        lastExposureItems.addAll(exposureItems)
    }

    private fun reportVisibleItemViews(listView: AbsListView) {
        val count = listView.childCount
        val idList = ArrayList<String>()
        for (i in 0..count - 1) {
            val view = listView.getChildAt(i)
            val tag = view.getTag(R.id.list_exposure_key)
            val exposureData = if (tag is ExposureData) tag else null
            // Any id already in isReportedIds is skipped for the rest of the process, across all
            // helper instances.
            if (null != exposureData && exposureData.feedReportType != FeedReportType.NONE && !isReported(
                    exposureData
                )
            ) {

                if (isShow(listView, view)) {
                    TLog.d(
                        TAG,
                        "reportVisibleItemViews report data.id:" + exposureData.id + ", position:" + exposureData.position + ", feedReportType:" + exposureData.feedReportType
                    )
                    // Only items of type ALL go into the batched read report. OLNY_MTA items are
                    // still marked as reported on the next line.
                    if (exposureData.feedReportType == FeedReportType.ALL) {
                        idList.add(exposureData.id)
                    }
                    isReportedIds.add(exposureData.id)

                    //一起上报
                    if (exposureData.feedType == 4) {
                        UserBehaviorReportUtils.reportRead(
                            "" + exposureData.feedType,
                            exposureData.id,
                            false,
                            exposureData.top,
                            exposureData.channelId,
                            exposureData.position,
                            exposureData.auto,
                            0,
                            exposureData.position,
                            exposureData.docid,
                            exposureData.iRecommendedID,
                            exposureData.iRecommendedAlgID,
                            exposureData.recType,
                            exposureData.recReasonID,
                            exposureData.slidtype,
                            "",
                            false
                        )
                    }
                }
            }
        }

        // All collected ids go out in one request, and reportReadInfo returns early when the list
        // is empty.
        reportReadInfo(idList)
    }

    private fun isReported(exposureData: ExposureData): Boolean {
        return isReportedIds.contains(exposureData.id)
    }

    /**
     * Uses screen coordinates. A child counts as shown if its top is below the list top and its
     * midpoint is above the list bottom. It also counts if its midpoint is below the list top and
     * its bottom is above the list bottom. For example, with the list spanning 100 to 1100, a
     * child at 50 with height 200 passes the second test. A child at 1000 with height 300 fails
     * both tests.
     */
    private fun isShow(listView: AbsListView, childView: View): Boolean {
        val viewLo = IntArray(2)
        childView.getLocationOnScreen(viewLo)
        val listLo = IntArray(2)
        listView.getLocationOnScreen(listLo)
        val listTop = listLo[1]
        val listBottom = listLo[1] + listView.measuredHeight
        if ((viewLo[1] + childView.measuredHeight / 2) < listBottom &&
            (viewLo[1]) > listTop
        ) {
            return true
        }

        if (viewLo[1] + childView.measuredHeight / 2 > listTop &&
            viewLo[1] + childView.measuredHeight < listBottom
        ) {
            return true
        }

        return false
    }

    companion object {
        private val TAG = "ListExposureHelper"
        /**
         * This set is never cleared in this code, so ids marked here stay marked for the process
         * lifetime.
         */
        private val isReportedIds = HashSet<String>()
        private var lastExposureItems = ArrayList<ExposureData>()

        private fun reportReadInfo(receive_id_list: List<String>) {
            if (ObjectUtils.isEmpty(receive_id_list)) {
                return
            }
            // The !! throws if the session service is not registered.
            val uuid = WGServiceManager.findService(SessionServiceProtocol::class.java)!!.userId()
            val account_typee = WGServiceManager.findService(SessionServiceProtocol::class.java)!!.userAccountType()
            val readReportStoryProto = ReadReportStoryProto()
            val param = ReadReportStoryProto.Param(uuid, receive_id_list, account_typee)
            // The ids were already marked as reported before this asynchronous call. Both
            // callbacks only log, so a failed send is not retried.
            readReportStoryProto.postReq(
                param,
                object : ProtocolCallback<ReadReportStoryProto.Result> {
                    override fun onSuccess(result: ReadReportStoryProto.Result) {
                        TLog.d(
                            TAG,
                            "ReadReportStoryProto onSuccess read_num=" + result.read_num + ", feedIdList:" + receive_id_list
                        )
                    }

                    override fun onFail(errorCode: Int, errMsg: String) {
                        TLog.w(
                            TAG,
                            "ReadReportStoryProto onFail errorCode=$errorCode;errMsg=$errMsg"
                        )
                    }
                })
        }
    }
}
