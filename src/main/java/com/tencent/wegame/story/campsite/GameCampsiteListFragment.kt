/*
 * Shows a paged feed list for one game and tab, loaded through QueryCompsiteFeedsListProto. Both
 * refresh and loadMore go through loadDataList. It sends the server cursor held in nextStartIdx,
 * which is empty for a refresh, and the isLoadDataIng flag keeps a second request from starting
 * while one is running. The success callback builds the item list, adds NonMoreFeedsEntity markers
 * where they apply, passes the list to dataChanged and stores the next cursor. setEmptyView then
 * makes an empty list's placeholder send a report request when tapped.
 */
package com.tencent.wegame.story.campsite

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.ObjectUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.BaseStoryFeedsFragment
import com.tencent.wegame.story.LoadDataResult
import com.tencent.wegame.story.R
import com.tencent.wegame.story.campsite.protocol.QueryCampNewsLessReportProto
import com.tencent.wegame.story.campsite.protocol.QueryCompsiteFeedsListProto
import com.tencent.wegame.story.entity.NonMoreFeedsEntity
import com.tencent.wegame.story.entity.StoryEmptyEntity
import com.tencent.wegame.story.feeds.FeedsConstant
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wgx.utils.toast.ToastUtils

import java.util.Properties

class GameCampsiteListFragment: BaseStoryFeedsFragment() {
    companion object {
        val ARG_POSITION = "ARG_POSITION"
        val ARG_GAME_ID = "ARG_GAME_ID"
        val ARG_TAB_TYPE = "ARG_TAB_TYPE"

        /**
         * The fragment has to be built here, because onCreateView reads all three arguments with
         * !! and a cast, and it throws if any of them is missing.
         */
        fun newInstance(position: Int, gameId: Long, tabId: String): GameCampsiteListFragment {
            val instance = GameCampsiteListFragment()
            val args = Bundle()
            args.putInt(ARG_POSITION, position)
            args.putLong(ARG_GAME_ID, gameId)
            args.putString(ARG_TAB_TYPE, tabId)
            instance.arguments = args
            return instance
        }
    }
    private var tabPos: Int = -1
    private var gameId: Long = 0L
    /**
     * This is the cursor the server returned with the last page, sent back by loadMore. A refresh
     * ignores it and sends an empty string.
     */
    var nextStartIdx: String = ""
    /**
     * It is set inside a synchronized block when a request starts and cleared by the callbacks.
     * While it is true, further refresh or loadMore calls return at once.
     */
    var isLoadDataIng: Boolean = false

    /**
     * This is the feedId of the first item from the last refresh. nonMoreFeedsCount counts how
     * many refreshes in a row came back with that same first item.
     */
    var firstContentId: String? = ""
    var nonMoreFeedsCount: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        tabPos = arguments!![ARG_POSITION] as Int
        gameId = arguments!![ARG_GAME_ID] as Long
        tabId = arguments!![ARG_TAB_TYPE] as String
        nonMoreFeedsCount = 0
        val property = Properties()
        property[FeedsConstant.GAME_ID] = gameId.toString()
        property[FeedsConstant.TAB_ID] = tabId
        // Tab id "1" gets the news label, and every other tab id gets the video label.
        property[FeedsConstant.TAB_NAME] = if (TextUtils.equals(tabId, "1")) "资讯" else "视频"
        property[FeedsConstant.REPORT_PREF] = getModuleName()
        extraBundle.putSerializable(FeedsConstant.REPORT_PROPERTY, property)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getModuleName(): String {
        return FeedsConstant.CAMP
    }

    override fun feedToTopHeight(): Int {
        return context?.resources?.getDimensionPixelSize(R.dimen.calendar_list_padding) ?: 0
    }

    override fun getStoryEmptyEntity(): StoryEmptyEntity {
        val entity = StoryEmptyEntity()
        entity.emptyMsg = "暂无话题内容"
        return entity
    }

    override fun refresh(manual: Boolean) {
        loadDataList("")
    }

    override fun loadMore() {
        loadDataList(nextStartIdx)
    }

    private fun loadDataList(nextStartQueryFlag: String) {
        TLog.i(TAG, "load GameCampsiteList gameId=$gameId tabType=$tabId nextStartQueryFlag=$nextStartQueryFlag")
        synchronized(this) {
            if (isLoadDataIng) {
                return
            }
            isLoadDataIng = true
        }
        val userId = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
        // This is true when the adapter has no body items yet, meaning the first load. It is
        // passed to postReq as its first argument.
        val isLoading = adapter!!.getBodyItems().size == 0
        // Each request asks for 10 items, starting from the given cursor.
        val protoParam = QueryCompsiteFeedsListProto.Param(userId, gameId, tabId, nextStartQueryFlag, 10)
        QueryCompsiteFeedsListProto().postReq(isLoading,
            protoParam,
            object : ProtocolCallback<QueryCompsiteFeedsListProto.Result> {
                // This holds the gameId at the time the request was sent. onSuccess compares it
                // with the current gameId and drops responses for a game the fragment no longer
                // shows.
                val finalGameId: Long = gameId
                override fun onSuccess(resultObject: QueryCompsiteFeedsListProto.Result) {
                    TLog.i(TAG, "loadStoryList onSuccess nextStartQueryFlag=$nextStartQueryFlag")
                    if (finalGameId != gameId) {
                        return
                    }
                    if (isDestroyed_()) {
                        return
                    }
                    isLoadDataIng = false
                    // Only a refresh that returns items updates the repeat counter. For example,
                    // five refreshes in a row that start with feed X give counts 0, 1, 2, 3 and 4,
                    // because the first one replaces the initial empty id.
                    if (TextUtils.isEmpty(nextStartQueryFlag) && !ObjectUtils.isEmpty(resultObject.contentList)) {
                        if (!TextUtils.equals(firstContentId, resultObject.contentList[0].feedId)) {
                            firstContentId = resultObject.contentList[0].feedId
                            nonMoreFeedsCount = 0
                        } else {
                            nonMoreFeedsCount++
                        }
                    }
                    val result = LoadDataResult()
                    result.isFinished = resultObject.isFinished

                    if (!ObjectUtils.isEmpty(resultObject.contentList)) {
                        // Once the same first item has repeated more than three times (the fifth
                        // such refresh in the example above), a NonMoreFeedsEntity goes ahead of
                        // the items.
                        if (TextUtils.isEmpty(nextStartQueryFlag) && nonMoreFeedsCount > 3 && !ObjectUtils.isEmpty(resultObject.contentList)) {
                            result.feedsList.add(NonMoreFeedsEntity.createInstance(gameId, tabId))
                        }
                        for (entity in resultObject.contentList) {
                            result.feedsList.add(entity)
                        }
                    }
                    // A finished result gets a NonMoreFeedsEntity at the end, unless it is an
                    // empty first page. That case adds no item, so the empty view shows instead.
                    if (resultObject.isFinished && (!TextUtils.isEmpty(nextStartQueryFlag) || !ObjectUtils.isEmpty(
                            resultObject.contentList
                        ))) {
                        result.feedsList.add(NonMoreFeedsEntity.createInstance(gameId, tabId))
                    }
                    // A null cursor is stored as "".
                    nextStartIdx = resultObject.nextStartIdx ?: ""
                    // The second argument is true for a refresh, so dataChanged can tell a refresh
                    // from a page that is added on.
                    dataChanged(false, TextUtils.isEmpty(nextStartQueryFlag), resultObject.isCache, result.feedsList)
                    // The second argument tells the refresh layout whether more pages remain.
                    resetRefreshlayout(true, !resultObject.isFinished)
                    setEmptyView()
                }

                override fun onFail(errorCode: Int, errMsg: String) {
                    TLog.w(TAG, "errorCode=$errorCode;errMsg=$errMsg")
                    if (isDestroyed_()) {
                        return
                    }

                    isLoadDataIng = false
                    // A failed request clears the busy flag so that a retry can run. A refresh
                    // reports its failure to queryFailure the same way as in onSuccess.
                    queryFailure(false, TextUtils.isEmpty(nextStartQueryFlag), errorCode, errMsg)
                    resetRefreshlayout(true, false)
                }
            })
    }

    /**
     * This runs after every successful load. It changes the shared emptyEntity only while the
     * adapter holds no body items.
     */
    private fun setEmptyView() {
        if (adapter!!.getBodyItems().size == 0) {
            emptyEntity!!.emptyMsg = "内容不够多?快去通知小编"
            emptyEntity!!.errorCode = 0
            emptyEntity!!.msgTextClick = object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The tap sends a report for this game and tab, using "" when tabId is null,
                    // and shows a toast on either result.
                    QueryCampNewsLessReportProto().postReq(QueryCampNewsLessReportProto.Param(gameId, tabId?:""), object : ProtocolCallback<ProtocolResult> {
                        override fun onSuccess(result: ProtocolResult?) {
                            ToastUtils.showToast("已收到，帮你去催更啦！")
                        }

                        override fun onFail(errorCode: Int, errMsg: String?) {
                            ToastUtils.showToast("通知失败,请稍后再试")
                        }

                    })
                }
            }

        }
    }
}
