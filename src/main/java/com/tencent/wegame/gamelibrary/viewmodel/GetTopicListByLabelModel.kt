/*
 * Loads the paged list of topic sections for one label and publishes it through the page-load view
 * model base. A refresh also starts two side requests, one for the game-sheet list and one for the
 * ranking tab data. Their results are stored in fields and merged into later main responses; the
 * main request does not wait for them. Each successful main response is joined to the held list
 * when paging, has its game-sheet sub-topic overwritten from the side result, is filtered to known
 * topic types, has its new-sale and discount sections prepared, gains a ranking section, and is
 * then published. Failures publish the held result with the error code and message set.
 */
package com.tencent.wegame.gamelibrary.viewmodel

import android.Manifest
import android.app.Activity
import android.text.TextUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.Utils
import com.tencent.common.log.TLog
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.common.utils.hasCalendarEvent
import com.tencent.wegame.common.utils.TimeUtils
import com.tencent.wegame.common.utils.VersionUtils
import com.tencent.wegame.framework.app.permission.PermissionUtils
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.gamelibrary.bean.ColumnTopicGameListInfo
import com.tencent.wegame.gamelibrary.bean.GameSheetTopicGameListInfo
import com.tencent.wegame.gamelibrary.bean.GetTopicListByLabelParam
import com.tencent.wegame.gamelibrary.bean.NewDiscountTopicGameListInfo
import com.tencent.wegame.gamelibrary.bean.NewGameDataList
import com.tencent.wegame.gamelibrary.bean.NewGameDataListInfo
import com.tencent.wegame.gamelibrary.bean.NewGameSaleTopicGameListInfo
import com.tencent.wegame.gamelibrary.bean.TopicAdvertisementListInfo
import com.tencent.wegame.gamelibrary.bean.TopicGameListInfo
import com.tencent.wegame.gamelibrary.bean.TopicList
import com.tencent.wegame.gamelibrary.bean.TopicListByLabelResult
import com.tencent.wegame.gamelibrary.protocol.GetGameSheetListProtocol
import com.tencent.wegame.gamelibrary.protocol.GetNewGameDataTabProtocol
import com.tencent.wegame.gamelibrary.protocol.GetNewGameDataTabResult
import com.tencent.wegame.gamelibrary.protocol.GetTopicListByLabelProtocol
import com.tencent.wegame.gamelibrary.protocol.TopicType
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.CacheServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import java.lang.ref.WeakReference
import java.util.Date

/**
 * loadData is the entry point, and hasMore reads is_finish from the result that loadData or
 * callFaild last published.
 */
class GetTopicListByLabelModel : PageLoadViewModel<Int, TopicListByLabelResult>() {

    /**
     * Created on first use by the getter below and then reused for the life of the model.
     */
    private var getTopicListProtocol: GetTopicListByLabelProtocol? = null
    /**
     * Latest game-sheet response, written asynchronously by loadGameSheetList and reset to null on
     * the first refresh of each day. While it is null, the server's own game-sheet lists are left
     * as they are.
     */
    private var gameSheetList: TopicListByLabelResult? = null
    /**
     * Latest ranking tab response. onFail never clears it, so a failed reload keeps the previous
     * tabs in later pages.
     */
    private var gameDataTab : GetNewGameDataTabResult? = null

    /**
     * Lazily builds the protocol once; the cast cannot fail because the field was just assigned
     * when it was null.
     */
    private fun GetGetTopicListByLabelProtocol(): GetTopicListByLabelProtocol {
        if (getTopicListProtocol == null) {
            getTopicListProtocol = GetTopicListByLabelProtocol()
        }
        return getTopicListProtocol as GetTopicListByLabelProtocol
    }

    var request_count = 0
    /**
     * A refresh starts over with a null index, while paging sends the held result's next_idx.
     * Either way, the response is merged, prepared and published from the callback below.
     */
    fun loadData(activity: Activity, isRefresh: Boolean, needCache: Boolean, labelId: Int) {

        // Only getSupported uses this, to read the calendar permission when new-sale sections are
        // present.
        val weakReferenceActivity = WeakReference(activity)

        val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)
        val uid = sessionService.userId()
        val deviceId = DeviceUtils.getDeviceId(Utils.getApp())

        var index: String? = null
        if (isRefresh) {
            // These side requests run alongside the main request below and are not awaited, so a
            // response may use side data from an earlier refresh, or none at all.
            loadGameSheetList(uid, deviceId, sessionService.userAccountType(), labelId)
            loadGameDataList()
        } else {
            if (data != null) {
                val result = data
                // next_idx from the currently held result serves as the paging cursor for the next
                // page.
                index = result?.next_idx
            }
        }
        val userAccountType = sessionService.userAccountType()
        var mParam = GetTopicListByLabelParam(
            uid,
            deviceId,
            userAccountType,
            labelId,
            index
        )
        TLog.i(TAG, "VersionUtils.getVersionCode()=" + VersionUtils.getVersionCode())
        GetGetTopicListByLabelProtocol().postReq(
            needCache,
            mParam,
            object : ProtocolCallback<TopicListByLabelResult> {
                override fun onSuccess(result: TopicListByLabelResult?) {
                    // A null body is reported as failure code -1, so observers still get a value.
                    if (result == null) {
                        callFaild(-1, "TopicListByLabelResult is null ")
                    } else {
                        if (!isRefresh) {
                            val topicLists: MutableList<TopicList> =
                                ArrayList()
                            if (data != null) {
                                // GameData topics are dropped from the held list because
                                // addGameDataList inserts a fresh one after every load. For
                                // example, held [A, GameData, B] plus new [C] becomes [A, B, C],
                                // and the ranking section is then added back once.
                                topicLists.addAll((data as TopicListByLabelResult).topic_list.filter { TopicType.GameData.jsonTopicType != it.topicType.toString() })
                            }
                            topicLists.addAll(result.topic_list)
                            if (null != gameSheetList) {
                                for (list in topicLists) {
                                    // The override applies only when this topic's first sub-topic
                                    // and the side result's first topic's first sub-topic are both
                                    // GameSheetTopicGameListInfo and the side gamesheet_list is
                                    // non-empty. In that case the side list replaces the topic's
                                    // own list by reference.
                                    if (TextUtils.equals(
                                            list.topicType.toString(),
                                            TopicType.GameSheet.jsonTopicType
                                        ) && list.subTopicList != null && list.subTopicList.size > 0 && list.subTopicList[0] is GameSheetTopicGameListInfo && gameSheetList!!.topic_list != null && gameSheetList!!.topic_list.size > 0 && gameSheetList!!.topic_list[0].subTopicList != null && gameSheetList!!.topic_list[0].subTopicList.size > 0 && gameSheetList!!.topic_list[0].subTopicList[0] is GameSheetTopicGameListInfo && (gameSheetList!!.topic_list[0].subTopicList[0] as GameSheetTopicGameListInfo).gamesheet_list != null && (gameSheetList!!.topic_list[0].subTopicList[0] as GameSheetTopicGameListInfo).gamesheet_list.size > 0
                                    ) {
                                        (list.subTopicList[0] as GameSheetTopicGameListInfo).gamesheet_list =
                                            (gameSheetList!!.topic_list[0].subTopicList[0] as GameSheetTopicGameListInfo).gamesheet_list
                                    }
                                }
                            }
                            // The callback replaces the response's topic_list with the filtered,
                            // accumulated list. That list holds every page so far, and it is what
                            // gets published.
                            getSupported(
                                weakReferenceActivity,
                                topicLists
                            ) { it ->
                                result.topic_list = it
                                addGameDataList(result)
                                setValue(result)
                            }
                        } else {
                            val topicLists: MutableList<TopicList> =
                                ArrayList()
                            if (isUseTestData) {
                                // Sample sections are placed ahead of the server topics, so they
                                // appear first on a refresh.
                                topicLists.addAll(addTestData())
                            }
                            topicLists.addAll(result.topic_list)
                            if (null != gameSheetList) {
                                for (list in topicLists) {
                                    // The same game-sheet override as in the paging branch,
                                    // applied to the fresh first page.
                                    if (TextUtils.equals(
                                            list.topicType.toString(),
                                            TopicType.GameSheet.jsonTopicType
                                        ) && list.subTopicList != null && list.subTopicList.size > 0 && list.subTopicList[0] is GameSheetTopicGameListInfo && gameSheetList!!.topic_list != null && gameSheetList!!.topic_list.size > 0 && gameSheetList!!.topic_list[0].subTopicList != null && gameSheetList!!.topic_list[0].subTopicList.size > 0 && gameSheetList!!.topic_list[0].subTopicList[0] is GameSheetTopicGameListInfo && (gameSheetList!!.topic_list[0].subTopicList[0] as GameSheetTopicGameListInfo).gamesheet_list != null && (gameSheetList!!.topic_list[0].subTopicList[0] as GameSheetTopicGameListInfo).gamesheet_list.size > 0
                                    ) {
                                        (list.subTopicList[0] as GameSheetTopicGameListInfo).gamesheet_list =
                                            (gameSheetList!!.topic_list[0].subTopicList[0] as GameSheetTopicGameListInfo).gamesheet_list
                                    }
                                }
                            }
                            getSupported(
                                weakReferenceActivity,
                                topicLists
                            ) { it ->
                                result.topic_list = it
                                addGameDataList(result)
                                setValue(result)
                            }
                        }
                    }
                }

                /**
                 * 测试用的测试数据
                 */
                private fun addTestData(): List<TopicList> {
                    // One sample per section kind, in this order: advertisement, new sale, column,
                    // game sheet and new discount.
                    val topicLists: MutableList<TopicList> =
                        ArrayList()
                    var topicList: TopicList
                    topicList = TopicAdvertisementListInfo.createSimple()
                    topicLists.add(topicList)
                    topicList = NewGameSaleTopicGameListInfo.createSample()
                    topicLists.add(topicList)
                    topicList = ColumnTopicGameListInfo.createSample()
                    topicLists.add(topicList)
                    topicList = GameSheetTopicGameListInfo.createSample()
                    topicLists.add(topicList)
                    topicList = NewDiscountTopicGameListInfo.createSample()
                    topicLists.add(topicList)
                    return topicLists
                }

                // Keeps only topics of a known type, in their original order. Discount topics are
                // prepared as they pass, and new-sale topics are collected for a second pass,
                // which needs the activity to check the calendar permission.
                private fun getSupported(
                    weakReferenceActivity: WeakReference<Activity>,
                    topicGameListInfos: List<TopicList>,
                    onFinished: (t: ArrayList<TopicList>) -> Unit
                ) {
                    val tmpListInfos: ArrayList<TopicList> =
                        ArrayList<TopicList>()
                    val newGameSaleListInfos: ArrayList<TopicList> =
                        ArrayList<TopicList>()
                    if (!ObjectUtils.isEmpty(topicGameListInfos)) {
                        for (topicGameListInfo in topicGameListInfos) {
                            // New-sale topics are gathered here and filled only after the loop,
                            // once the permission is known.
                            if (TopicType.NewGameSale.jsonTopicType == topicGameListInfo.topicType.toString()) {
                                newGameSaleListInfos.add(topicGameListInfo)
                            }
                            if (TopicType.NewDiscount.jsonTopicType == topicGameListInfo.topicType.toString()) {
                                fillNewDiscountTopic(topicGameListInfo)
                            }
                            // The topic is kept only if its type, in string form, equals some
                            // TopicType's jsonTopicType; any other type is dropped from the
                            // published list.
                            for (topicType in TopicType.values()) {
                                if (topicType.jsonTopicType == topicGameListInfo.topicType.toString()) {
                                    tmpListInfos.add(topicGameListInfo)
                                }
                            }
                        }
                    }
                    if (!ObjectUtils.isEmpty(newGameSaleListInfos)) {
                        // The permission check needs a live activity, which is why only a weak
                        // reference is held here.
                        val activity = weakReferenceActivity.get()
                        if (activity != null) {
                            try {
                                for (topicGameListInfo in newGameSaleListInfos) {
                                    fillNewGameSaleTopicContent(
                                        topicGameListInfo,
                                        PermissionUtils.isPermissionGranted(
                                            activity,
                                            Manifest.permission.READ_CALENDAR
                                        )
                                    )
                                }
                            } catch (e: Throwable) {
                                // If the permission check or a fill throws, every new-sale topic
                                // is filled again without calendar lookups. Because each shop's
                                // gameList is cleared before it is rebuilt, the retry starts from
                                // an empty list.
                                TLog.printStackTrace(e)
                                for (topicGameListInfo in newGameSaleListInfos) {
                                    fillNewGameSaleTopicContent(topicGameListInfo, false)
                                }
                            }
                            onFinished(tmpListInfos)
                        }
                    } else {
                        onFinished(tmpListInfos)
                    }
                }

                private fun fillNewGameSaleTopicContent(
                    topicList: TopicList,
                    hasCalendarPermissions: Boolean
                ) {
                    // Only NewGameSaleTopicGameListInfo sub-topics carry sale shops; other
                    // sub-topics are skipped.
                    for (topicGameListInfo in topicList.subTopicList) {
                        if (topicGameListInfo is NewGameSaleTopicGameListInfo) {
                            fillGameListForNewGameSaleTopicGameListInfo(
                                topicGameListInfo,
                                hasCalendarPermissions
                            )
                        }
                    }
                }

                private fun fillGameListForNewGameSaleTopicGameListInfo(
                    newGameSaleTopicGameListInfo: NewGameSaleTopicGameListInfo,
                    hasCalendarPermissions: Boolean
                ) {
                    for (newGameSaleShop in newGameSaleTopicGameListInfo.saleShopList) {
                        // The flat list is rebuilt from saleDataList on each call, so calling it
                        // again does not duplicate games.
                        newGameSaleShop.gameList.clear()
                        for ((_, dateGameList) in newGameSaleShop.saleDataList.withIndex()) {
                            for ((_, game) in dateGameList.gameList.withIndex()) {
                                game.salesMonth = dateGameList.salesDate
                                game.salesMonthGames = dateGameList.dateGames
                                // The month header shows on a shop's first game and wherever the
                                // month differs from the previous game's. For example, dates
                                // X:[g1, g2] and Y:[g3] give true, false, true.
                                if (newGameSaleShop.gameList.size == 0) {
                                    game.needShowSaleMonth = true
                                } else {
                                    game.needShowSaleMonth =
                                        newGameSaleShop.gameList[newGameSaleShop.gameList.size - 1].salesMonth != game.salesMonth
                                }
                                newGameSaleShop.gameList.add(game)

                                // Every shop that ends up with at least one game is marked
                                // selected.
                                newGameSaleShop.isShopSelected = true

                                if (hasCalendarPermissions) {
                                    // Calendar times come in seconds and are multiplied by 1000
                                    // for the millisecond lookup, which decides the subscribed
                                    // state.
                                    game.isSubscribed = hasCalendarEvent(
                                        context = activity,
                                        title = game.getCalendarTitle(),
                                        beginTimeMillis = game.getCalendarBeginTime() * 1000L,
                                        endTimeMillis = game.getCalendarEndTime() * 1000L
                                    )
                                }
                            }
                        }
                        TLog.d(
                            "GetTopicListByLabelModel",
                            "fillGameListForNewGameSaleTopicGameListInfo size:${newGameSaleShop.gameList.size}"
                        )
                    }
                }

                // Marks the first shop with games as selected in a NewDiscountTopicGameListInfo.
                private fun fillNewDiscountTopic(topicList: TopicList) {
                    for (topicGameListInfo in topicList.subTopicList) {
                        if (topicGameListInfo is NewDiscountTopicGameListInfo) {
                            var newGameSaleShop = topicGameListInfo.saleShopList
                            newGameSaleShop.forEachIndexed { _, shop ->
                                if (!ObjectUtils.isEmpty(shop.gameList)) {
                                    shop.isShopSelected = true
                                    // forEachIndexed is inline, so this return exits
                                    // fillNewDiscountTopic itself. Remaining shops and any later
                                    // sub-topics of this topic are not visited.
                                    return
                                }
                            }
                        }
                    }

                }

                override fun onFail(
                    errorCode: Int,
                    errMsg: String?
                ) {
                    // Failures are moved to the main thread before the held result is updated and
                    // published.
                    AppExecutors.getInstance()
                        .mainThread()
                        .execute { callFaild(errorCode, errMsg) }
                }
            })
    }

    /**
     * Fetches the game-sheet list into gameSheetList once per calendar day per cache. The first
     * call of a day only records the date and clears the field, and later calls that same day send
     * the request.
     */
    fun loadGameSheetList(
        userId: String,
        devId: String,
        accountType: Int,
        labelId: Int
    ) {
    val curTime = TimeUtils.getSimpleYYMMDD(Date().time)

    val cacheTime = WGServiceManager.findService(CacheServiceProtocol::class.java)
        .get("loadGameSheetList", String::class.java)

    // The cached value under this key is the date of the last call. A mismatch, including no
    // stored value, means the first call of the day.
    if (!TextUtils.equals(cacheTime, curTime)) {
        //清除缓存
        val protocol = WGServiceManager.findService(CacheServiceProtocol::class.java)
        protocol.put("loadGameSheetList", curTime)
        gameSheetList = null
        return
    }

    val getrecentlyPlayedParame = GetGameSheetListProtocol.Param(
        userId,
        devId,
        accountType,
        "",
        1,
        labelId
    )

    // The leading true sits in the same position as needCache in loadData.
    GetGameSheetListProtocol().postReq(
        true,
        getrecentlyPlayedParame,
        object : ProtocolCallback<TopicListByLabelResult> {
            override fun onSuccess(result: TopicListByLabelResult?) {
                // A null result also clears the field, which turns the override off.
                gameSheetList = result
            }

            override fun onFail(
                errorCode: Int,
                errMsg: String?
            ) {
                TLog.d("GetGameSheetListProtocol", "GetGameSheetListProtocol fail:errorCode=$errorCode" + ",errMsg=" + errMsg)
            }
        })
}
    
    
    /**
     * Fetches the ranking tab data with the session's account type and user id, and stores it for
     * addGameDataList to use.
     */
    private fun loadGameDataList() {
        val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)
        val reqParam = GetNewGameDataTabProtocol.Param()
        reqParam.user_type = sessionService.userAccountType()
        reqParam.openid = sessionService.userId()
        GetNewGameDataTabProtocol().postReq(
            true,
            reqParam,
            object : ProtocolCallback<GetNewGameDataTabResult> {
                override fun onSuccess(getNewGameDataTabResult: GetNewGameDataTabResult?) {
                    gameDataTab = getNewGameDataTabResult
                }

                override fun onFail(
                    errorCode: Int,
                    errMsg: String?
                ) {
                    TLog.w(
                        TAG,
                        "GetNewGameDataTabProtocol fail errorCode=$errorCode; errMsg=$errMsg"
                    )
                }
            })
    }

    /**
     * Builds one GameData topic from gameDataTab and inserts it into the given result in place.
     * When no tab data has arrived yet, the result is left unchanged.
     */
    internal fun addGameDataList(topicListByLabelResult: TopicListByLabelResult){
        if (gameDataTab != null) {
            if (gameDataTab?.data != null) {
                var topicList = TopicList()
                // The type is stored as the number parsed from the same string that other code
                // compares against topicType.toString().
                topicList.topicType = TopicType.GameData.jsonTopicType.toInt()

                var topicInfo = NewGameDataListInfo()
                topicInfo.topic_name = "排行榜"
                // The topic_games field carries the tab count as text, or "" when info is missing.
                topicInfo.topic_games = (if (gameDataTab == null || gameDataTab?.data == null || gameDataTab?.data?.info == null) "" else gameDataTab?.data?.info?.tabNum.toString()).toString()
                topicInfo.topic_intent = gameDataTab?.data?.info?.tabListUrl?.toString() ?: ""
                gameDataTab?.data?.data?.forEachIndexed { index, it ->
                    var newGameDataList = NewGameDataList()
                    // The first tab starts selected; every other tab keeps the default.
                    if (index == 0){
                        newGameDataList.isShopSelected = true
                    }
                    newGameDataList.id = it.tabId
                    newGameDataList.name = it.tabName
                    topicInfo.gameData.add(newGameDataList)
                }
                var subList = ArrayList<TopicGameListInfo>()
                subList.add(topicInfo)
                topicList.subTopicList = subList

                // 插入到热评专题之后，没有热评专题时放在末尾
                var index = 0
                // The position counts topics up to and including the first HotComment. For
                // example, [A, HotComment, B] gives 2, so the ranking lands right after
                // HotComment. With no HotComment, the count equals the size, so the ranking goes
                // at the end, and an empty list gives 0.
                if (topicListByLabelResult.topic_list.size > 0) {
                    for (topicListIndex in topicListByLabelResult.topic_list) {
                        index++
                        if (TopicType.HotComment.jsonTopicType == topicListIndex.topicType.toString()) {
                            break
                        }
                    }
                }
                topicListByLabelResult.topic_list.add(index, topicList)
            }
        }
    }

    /**
     * Updates the held result in place and publishes it, so the topics already shown stay
     * alongside the new result code and errMsg. A fresh empty result is used when nothing is held
     * yet.
     */
    fun callFaild(
        errorCode: Int,
        errMsg: String?
    ) {
        // This local copy shadows the inherited property, so the assignment below affects only
        // this method.
        var data = data;
        if (data == null) {
            data = TopicListByLabelResult()
        }
        data?.result = errorCode;
        data?.errMsg = errMsg;
        setValue(data)
    }

    //判断是否还有下一页
    fun hasMore(): Boolean {
        // This is false before any result is held. Otherwise there are more pages until
        // is_finish returns 1.
        return data != null && data?.is_finish != 1
    }

    /**
     * This is the log tag used by loadData and loadGameDataList.
     */
    private val TAG = "GetTopicListByLabelModel"

}
