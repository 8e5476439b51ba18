/*
 * Fills FloatHeaderListFragment with one game's subject feed by requesting pages from
 * QuerySubjectFeedsListProto and converting each reply into a LoadDataResult.
 */
package com.tencent.wegame.story.service.feeds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.tencent.common.log.TLog
import com.tencent.dslist.core.ItemBuilder
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.story.feeds.StoryFeedsItemBuilder
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.SessionServiceProtocol

class GameSubjectListFragment : FloatHeaderListFragment() {

    companion object {

        /**
         * Argument key under which the game id must be stored as a Long.
         */
        private var gameIdArgKey = "ARG_GAME_ID"
    }

    private var gameId: Long = 0
    private val itemBuilder: ItemBuilder = StoryFeedsItemBuilder.create()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Read before super.onCreateView because the base class starts the first loadData there,
        // which sends gameId; missing arguments or a non-Long value throw.
        gameId = arguments!!.get(gameIdArgKey) as Long

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun loadData(nextStartQueryFlag: String) {
        TLog.i(TAG, "load GameCampsiteList gameId=" + gameId + " nextStartQueryFlag=" + nextStartQueryFlag)

        val userId = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()

        // True only while the adapter holds no rows; passed as the first argument to postReq.
        val fistLoading = adapter!!.count == 0

        val p = QuerySubjectFeedsListProto()
        p.postReq(fistLoading, QuerySubjectFeedsListProto.Param(gameId, nextStartQueryFlag,10),
            object : ProtocolCallback<QuerySubjectFeedsListProto.Result> {
                override fun onSuccess(result: QuerySubjectFeedsListProto.Result) {
                    TLog.i(TAG, "loadStoryList onSuccess nextStartQueryFlag=" + nextStartQueryFlag)
                    // Copies only the cursor, the finished flag and the content items;
                    // onLoadDataSucc then decides whether they replace or extend the list.
                    val loadDataResult =
                        LoadDataResult()
                    loadDataResult.nextStartIdx = result.nextStartIdx
                    loadDataResult.isFinished = result.isFinished

                    for (item in result.contentList) {
                        loadDataResult.feedsList.add(item)
                    }

                    onLoadDataSucc(loadDataResult)
                }

                override fun onFail(errorCode: Int, errMsg: String) {
                    TLog.e(TAG, "errorCode=$errorCode;errMsg=$errMsg")

                    // The base class handles the error: it disables pull-up and shows the error
                    // code only if the list is empty.
                    onLoadDataFail(errorCode, errMsg)
                }
            })
    }
}
