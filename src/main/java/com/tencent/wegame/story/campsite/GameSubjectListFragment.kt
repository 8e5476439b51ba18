/*
 * Shows a paged list of subject feeds for one game, loaded through QuerySubjectFeedsListProto.
 * refresh sends an empty cursor and loadMore sends the stored nextStartIdx, both through
 * loadDataList, which lets only one request run at a time. A successful response passes its
 * contentList straight to dataChanged and saves the next cursor. There is no tab and no extra
 * marker logic.
 */
package com.tencent.wegame.story.campsite

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.tencent.common.log.TLog
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.story.BaseStoryFeedsFragment
import com.tencent.wegame.story.R
import com.tencent.wegame.story.campsite.protocol.QuerySubjectFeedsListProto
import com.tencent.wegame.story.entity.StoryEmptyEntity
import com.tencent.wegame.story.feeds.FeedsConstant

import java.util.Properties

class GameSubjectListFragment: BaseStoryFeedsFragment() {
    companion object {
        val ARG_GAME_ID = "ARG_GAME_ID"

        /**
         * onCreateView reads ARG_GAME_ID with !! and a cast, so the fragment has to be created
         * here.
         */
        fun newInstance(gameId: Long): GameSubjectListFragment {
            val instance = GameSubjectListFragment()
            val args = Bundle()
            args.putLong(ARG_GAME_ID, gameId)
            instance.arguments = args
            return instance
        }
    }
    private var gameId: Long = 0L
    /**
     * This is the cursor for the next page. It is "" before the first load and whenever the server
     * sends none.
     */
    var nextStartIdx: String = ""
    /**
     * This guards against overlapping requests. loadDataList sets it under a lock, and the
     * callbacks clear it unless the fragment has been destroyed.
     */
    var isLoadDataIng: Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        gameId = arguments!![ARG_GAME_ID] as Long
        val property = Properties()
        property[FeedsConstant.GAME_ID] = gameId.toString()
        property[FeedsConstant.REPORT_PREF] = getModuleName()
        // The report properties go into extraBundle before super.onCreateView runs.
        extraBundle.putSerializable(FeedsConstant.REPORT_PROPERTY, property)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getModuleName(): String {
        return FeedsConstant.SUBJECT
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
        TLog.i(TAG, "load QuerySubjectFeedsListProto gameId=$gameId nextStartQueryFlag=$nextStartQueryFlag")
        synchronized(this) {
            if (isLoadDataIng) {
                return
            }
            isLoadDataIng = true
        }
        // This is true when no body items are shown yet. It is passed to postReq as its first
        // argument.
        val isLoading = adapter!!.getBodyItems().size == 0
        // Each request asks for 10 items after the given cursor, and the cursor is empty for a
        // refresh.
        val protoParam = QuerySubjectFeedsListProto.Param(gameId, nextStartQueryFlag, 10)
        QuerySubjectFeedsListProto().postReq(isLoading,
            protoParam,
            object : ProtocolCallback<QuerySubjectFeedsListProto.Result> {
                override fun onSuccess(resultObject: QuerySubjectFeedsListProto.Result) {
                    TLog.i(TAG, "loadStoryList onSuccess nextStartQueryFlag=$nextStartQueryFlag")
                    if (isDestroyed_()) {
                        return
                    }

                    isLoadDataIng = false
                    nextStartIdx = resultObject.nextStartIdx ?: ""
                    // The items are passed on without changes. The second argument tells
                    // dataChanged whether this load was a refresh.
                    dataChanged(false, TextUtils.isEmpty(nextStartQueryFlag), resultObject.isCache, resultObject.contentList!!)
                    // The second argument tells the refresh layout whether more pages remain.
                    resetRefreshlayout(true, !resultObject.isFinished)
                }

                override fun onFail(errorCode: Int, errMsg: String) {
                    TLog.w(TAG, "errorCode=$errorCode;errMsg=$errMsg")
                    if (isDestroyed_()) {
                        return
                    }

                    isLoadDataIng = false
                    isLoadDataIng = false
                    // A refresh is reported to queryFailure the same way as in onSuccess. The
                    // refresh layout is then reset with no further pages.
                    queryFailure(false, TextUtils.isEmpty(nextStartQueryFlag), errorCode, errMsg)
                    resetRefreshlayout(true, false)
                }
            })
    }
}
