/*
 * Loads each shop's new-game sale list page by page and publishes the merged result through the
 * inherited LiveData. loadData may reuse the in-memory data, or it builds a request whose
 * start_idx comes from that shop's last page. fillGameList then appends the earlier games on
 * LoadMore and tags each game's month header and calendar state on the disk IO thread. Back on the
 * main thread, fillOtherShopsOldData copies the other shops' old lists and records the page in
 * shopPageResults. currentShopId and shopPageResults let hasMore follow the shop most recently
 * requested, and every failure goes through callFaild.
 */
package com.tencent.wegame.gamelibrary.viewmodel

import android.app.Activity
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.Utils
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.common.utils.hasCalendarEvent
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.gamelibrary.bean.GameInfo
import com.tencent.wegame.gamelibrary.bean.GetNewGameSaleParam
import com.tencent.wegame.gamelibrary.bean.GetNewGameSalesResult
import com.tencent.wegame.gamelibrary.bean.NewGameSaleShop
import com.tencent.wegame.gamelibrary.protocol.GetNewGameSaleProtocol
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.SessionServiceProtocol
import java.lang.ref.WeakReference

class GetNewGameSalesModel : PageLoadViewModel<Int, GetNewGameSalesResult>() {

    /**
     * Only LoadMore changes behaviour: it sends the shop's next_idx and keeps the games already
     * shown, while Init and Refresh both rebuild the list from empty.
     */
    enum class PageLoadType {
        Init,
        Refresh,
        LoadMore,
    }

    /**
     * Every type except NetWorkOnly sets isCache on the request, and CacheMemoryFirst can also
     * skip the request entirely.
     */
    enum class CacheType {
        CacheThenNetWork,//先展示本地、再刷网络。
        NetWorkOnly,//只拉取网络
        CacheMemoryFirst//先拉取内存缓存（目前只是针对类似游戏上新，不下拉刷新的页面，若需要用到其他地方请修改逻辑）
    }

    private val TAG = "GetNewGameSalesModel"

    private val getNewGameSaleProtocol: GetNewGameSaleProtocol by lazy {
        GetNewGameSaleProtocol()
    }

    // Last loaded page result of each shop, so paging state stays per shop.
    private val shopPageResults = HashMap<Int, GetNewGameSalesResult>()

    /**
     * Assigned at the start of every loadData call, before any early return, so hasMore reads the
     * shop asked for last.
     */
    private var currentShopId: Int? = null

    fun loadData(activity: Activity, pageLoadType: PageLoadType, cacheType: CacheType, shopId: Int) {
        val weakReferenceActivity = WeakReference(activity)
        currentShopId = shopId

        // Republishes the same data object with no request, but only when the shop already has
        // games; a shop with an empty gameList still goes to the network.
        if (cacheType == CacheType.CacheMemoryFirst && data != null) {
            val target = data!!.saleShopList.find {
                it.id == shopId && !ObjectUtils.isEmpty(it.gameList)
            }
            if (target != null) {
                setValue(data!!)
                return
            }
        }

        val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)
        val userId = sessionService.userId()
        val devId = DeviceUtils.getDeviceId(Utils.getApp())

        val sales_id = shopId
        val isCache = cacheType != CacheType.NetWorkOnly

        // A null start_idx asks for the first page; for example, if shop 3's last page had
        // next_idx "20", LoadMore sends "20", and if shop 3 has no entry yet the shared data's
        // next_idx is used.
        var start_idx: String? = null
        if (pageLoadType == PageLoadType.LoadMore) {
            if (data != null) {
                start_idx = (shopPageResults[shopId] ?: data)?.next_idx
            }
        }

        // The sample result skips the protocol and the salesId check, and it arrives 500 ms later
        // on the main thread.
        if (this.isUseTestData) {
            AppExecutors.getInstance().mainThread().executeDelay({
                val result: GetNewGameSalesResult = GetNewGameSalesResult.createSample(shopId, start_idx)
                fillGameList(weakReferenceActivity, pageLoadType, shopId, result)
            }, 500)
            return
        }

        val param = GetNewGameSaleParam(
            userId,
            devId,
            sessionService.userAccountType(),
            sales_id,
            start_idx
        )
        getNewGameSaleProtocol.postReq(
            isCache,
            param,
            object : ProtocolCallback<GetNewGameSalesResult> {

                override fun onSuccess(result: GetNewGameSalesResult?) {
                    if (result == null) {
                        callFaild(
                            shopId,
                            -1,
                            "TopicListByLabelResult is null "
                        )
                        return
                    }

                    // A response whose salesId differs from the requested shopId is dropped
                    // without publishing a value or an error.
                    if (shopId == result.salesId) {
                        fillGameList(weakReferenceActivity, pageLoadType, shopId, result)
                    }

                }

                override fun onFail(errorCode: Int, errMsg: String?) {
                    // callFaild writes LiveData.value through setValue, which must run on the main
                    // thread, so the failure is switched there first.
                    AppExecutors.getInstance().mainThread().execute {
                        callFaild(shopId, errorCode, errMsg)
                    }
                }

            })
    }

    //生成一些字段，是便于客户端使用的属性；比如：是否需要展示月份、和当月有多少游戏；这里只是拼接上一页的数据和本页的数据。
    private fun fillGameList(
        weakReferenceActivity: WeakReference<Activity>,
        pageLoadType: PageLoadType,
        shopId: Int,
        result: GetNewGameSalesResult
    ) {
        // Seeds the rebuild with the games this shop already shows, so the new page is appended
        // after them.
        if (pageLoadType == PageLoadType.LoadMore) {
            val preGameList = ArrayList<GameInfo>()

            if (data != null) {
                data!!.saleShopList.forEach {
                    if (it.id == shopId) {
                        preGameList.addAll(it.gameList)
                    }
                }
            }
            fillGameListForNewGameSaleTopicGameListInfo(
                weakReferenceActivity,
                preGameList,
                shopId,
                result.saleShopList
            ) {
                setValue(fillOtherShopsOldData(shopId, result))
            }
        } else {
            fillGameListForNewGameSaleTopicGameListInfo(
                weakReferenceActivity,
                ArrayList(),
                shopId,
                result.saleShopList
            ) {
                setValue(fillOtherShopsOldData(shopId, result))
            }
        }
    }

    /**
     * Points each non-searched shop's gameList at the list from the current data; for example, a
     * reply for shop 1 that also lists shop 2 gets data's shop 2 games. It then stores the reply
     * as the searched shop's last page.
     */
    private fun fillOtherShopsOldData(
        searchShopId: Int,
        result: GetNewGameSalesResult
    ): GetNewGameSalesResult {
        //回填其他平台的数据，其他平台不会重新拉取，保留老的数据，只是为了避免切换平台时候的空白。
        if (data != null && !ObjectUtils.isEmpty(data!!.saleShopList)) {
            result.saleShopList.forEach { rShop ->
                if (rShop.id != searchShopId) {
                    data!!.saleShopList.forEach { dataShop ->
                        if (rShop.id == dataShop.id) {
                            rShop.gameList = dataShop.gameList
                        }
                    }
                }
            }
        }
        shopPageResults[searchShopId] = result
        return result
    }

    /**
     * Does nothing if the activity has already been collected, so onFinished never runs and no
     * value is published. Otherwise it fills the lists on the disk IO thread, always passing true
     * for calendar lookups, and then runs onFinished on the main thread.
     */
    private fun fillGameListForNewGameSaleTopicGameListInfo(
        weakReferenceActivity: WeakReference<Activity>,
        prePageGameList: ArrayList<GameInfo>,
        shopId: Int,
        saleShopList: List<NewGameSaleShop>,
        onFinished: () -> Unit
    ) {
        val activity: Activity = weakReferenceActivity.get() ?: return
        AppExecutors.getInstance().diskIO().execute {
            fillGameListForNewGameSaleTopicGameListInfo(
                activity,
                prePageGameList,
                shopId,
                saleShopList,
                true
            )
            AppExecutors.getInstance().mainThread().execute {
                onFinished()
            }
        }
    }

    /**
     * Rebuilds only the matching shop's gameList as prePageGameList followed by every month's
     * games in order, stamping each game with its month. needShowSaleMonth is true for the first
     * game and whenever the month differs from the previous entry. For example, if the old list
     * ends in month A and the new page has months A (two games) and B (one game), only the B game
     * gets true.
     */
    private fun fillGameListForNewGameSaleTopicGameListInfo(
        activity: Activity,
        prePageGameList: ArrayList<GameInfo>,
        shopId: Int,
        saleShopList: List<NewGameSaleShop>,
        hasCalendarPermissions: Boolean
    ) {

        for (shop in saleShopList) {
            if (shopId != shop.id) {
                continue
            }
            shop.gameList.clear()
            shop.gameList.addAll(prePageGameList)

            for (saleMonth in shop.saleDataList) {
                val gameList = saleMonth.gameList
                for (game in gameList) {
                    game.salesMonth = saleMonth.salesDate
                    game.salesMonthGames = saleMonth.dateGames

                    if (shop.gameList.size == 0) {
                        game.needShowSaleMonth = true;
                    } else {
                        val last = shop.gameList[shop.gameList.size - 1]
                        game.needShowSaleMonth = last.salesMonth != game.salesMonth;
                    }

                    if (hasCalendarPermissions) {
                        // The begin and end times are multiplied by 1000L, so the product is a
                        // Long and cannot overflow Int.
                        game.isSubscribed = hasCalendarEvent(activity,
                            game.getCalendarTitle(),
                            game.getCalendarBeginTime() * 1000L,
                            game.getCalendarEndTime() * 1000L
                        );
                    }

                    shop.gameList.add(game)
                }
            }
        }
    }

    /**
     * Sets the error fields directly on the current data object, so observers receive that same
     * instance with its shop lists unchanged. A new result tagged with shopId is built only when
     * nothing has been loaded yet.
     */
    fun callFaild(
        shopId: Int,
        errorCode: Int,
        errMsg: String?
    ) {
        var result: GetNewGameSalesResult? = data
        if (result == null) {
            result = GetNewGameSalesResult()
            result.salesId = shopId
        }
        result.result = errorCode
        result.errMsg = errMsg
        this.setValue(result)
    }

    /**
     * Returns false when there is no result or when is_finish is 1, and true for any other
     * is_finish value, such as 0.
     */
    fun hasMore(): Boolean {
        //is_finish,0表示还有更多回合数据,1表示已经拉完了所有回合数据
        val current = currentShopId?.let { shopPageResults[it] } ?: data
        return if (current != null) !(current.`is_finish` == 1) else false
    }

}
