/*
 * Pages through one organisation's stories with a string cursor, feeding each result into the base
 * feeds list. refresh always restarts from an empty cursor, which also asks the host activity to
 * reload the organisation header. loadMore continues from nextStartIdx unless the last response
 * reported no more pages. A flag checked under a lock drops any request that starts while another
 * is in flight, and the callbacks clear that flag.
 */
package com.tencent.wegame.story

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.tencent.common.log.TLog
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.story.entity.StoryEmptyEntity
import com.tencent.wegame.story.feeds.FeedsConstant
import com.tencent.wegame.story.protocol.QueryStorysByOrgInfoProtocol

import java.util.ArrayList
import java.util.Properties

class OrgStoryListFragment : BaseStoryFeedsFragment() {

    override fun needShowNoMoreFeedTips(): Boolean {
        return true
    }

    /**
     * Holds the cursor returned by the last successful load, or empty when the response had none.
     */
    var nextStartIdx: String = ""
    var isLoadDataIng = false

    private var orgId: Int = 0
    var orgStoryFeedsPageActivity: OrgStoryFeedsPageActivity? = null
    /**
     * Starts as true, so a loadMore call before any page has loaded only resets the refresh
     * layout.
     */
    var isFinish = true

    override fun feedToTopHeight(): Int {
        return 0
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        if (arguments != null) {
            // Reads the id that newInstance stored as an Int.
            orgId = (arguments!!.get("org_id") ?: "") as Int
        }

        // The report properties are put into extraBundle before delegating, tagged with the org id
        // and this fragment's module name.
        val param = Properties()
        param[FeedsConstant.ORG_ID] = orgId.toString()
        param[FeedsConstant.REPORT_PREF] = getModuleName()
        extraBundle.putSerializable(FeedsConstant.REPORT_PROPERTY, param)

        return super.onCreateView(inflater, container, savedInstanceState)
    }



    override fun getModuleName(): String {
        return FeedsConstant.ORGLIST
    }


    override fun getStoryEmptyEntity(): StoryEmptyEntity {
        val emptyEntity = StoryEmptyEntity()
        emptyEntity.emptyMsg = "暂无内容"
        return emptyEntity
    }



    override fun refresh(isAuto: Boolean) {
        loadDataList("")
    }

    override fun loadMore() {
        // With no further pages, loadMore only resets the refresh layout so any load-more
        // indicator is dismissed.
        if (isFinish) {
            resetRefreshlayoutDelay()
            return
        }
        loadDataList(nextStartIdx)
    }

    private fun loadDataList(nextStartQueryFlag: String) {
        TLog.i(TAG, "load QuerySubjectFeedsListProto orgId=" + orgId + " nextStartQueryFlag=" + nextStartQueryFlag)

        // Only the check-and-set is synchronized. A second call while a load is running returns
        // without sending anything.
        synchronized(this) {
            if (isLoadDataIng) {
                return
            }
            isLoadDataIng = true
        }

        // An empty flag means a first page load, so the org header is refreshed too
        if (TextUtils.isEmpty(nextStartQueryFlag)) {
            orgStoryFeedsPageActivity?.loadOrgInfo(orgId)
        }

        val protocol = QueryStorysByOrgInfoProtocol()
        // The first argument is true only while the adapter holds no body items.
        protocol.postReq(
            adapter!!.bodyItems.size == 0,
            QueryStorysByOrgInfoProtocol.Param(orgId, nextStartQueryFlag),
            object : ProtocolCallback<QueryStorysByOrgInfoProtocol.Result> {
                override fun onSuccess(resultObject: QueryStorysByOrgInfoProtocol.Result) {
                    TLog.i(TAG, "loadStoryList onSuccess nextStartQueryFlag=" + nextStartQueryFlag)
                    if (isDestroyed_) {
                        return
                    }
                    isLoadDataIng = false

                    // The finished flag and cursor are stored before dataChanged, so a loadMore
                    // triggered by the new items uses the new cursor.
                    isFinish = resultObject.isFinished


                    nextStartIdx = resultObject.nextStartIdx ?: ""

                    dataChanged(
                        false,
                        TextUtils.isEmpty(nextStartQueryFlag),
                        resultObject.isCache,
                        resultObject.contentList?: ArrayList()
                    )

                    // The second argument tells the refresh layout whether more pages exist.
                    resetRefreshlayout(true, !isFinish)

                }

                override fun onFail(errorCode: Int, errMsg: String) {
                    TLog.w(TAG, "errorCode=" + errorCode + ";errMsg=" + errMsg)
                    if (isDestroyed_) {
                        return
                    }
                    isLoadDataIng = false

                    // Passes the same first-page flag, so the base class can tell a failed refresh
                    // from a failed append.
                    queryFailure(
                        false,
                        TextUtils.isEmpty(nextStartQueryFlag),
                        errorCode, errMsg
                    )

                    // After a failure, load-more is turned off until the next refresh.
                    resetRefreshlayout(true, false)
                }
            })

    }

    companion object {

        fun newInstance(orgId: Int): OrgStoryListFragment {

            val fragment =
                OrgStoryListFragment()
            val extral = Bundle()
            extral.putInt("org_id", orgId)
            fragment.arguments = extral
            return fragment
        }

    }


}
