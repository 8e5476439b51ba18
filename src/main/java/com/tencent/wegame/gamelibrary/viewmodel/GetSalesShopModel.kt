/*
 * Loads one shop's sale list with an in-memory-first check and publishes it through
 * PageLoadViewModel's LiveData. lastSuccess holds the last successful merged result, and a request
 * is skipped when that result already has games for the shop. A reply for the requested shop takes
 * the other shops' lists from the current data, is stored as lastSuccess and is then published. A
 * failure publishes a fresh result that carries the error.
 */
package com.tencent.wegame.gamelibrary.viewmodel

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.Utils
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.gamelibrary.protocol.GetSalesShopProtocol
import com.tencent.wegame.gamelibrary.protocol.GetSalesShopProtocol.GetSalesResult
import com.tencent.wegame.gamelibrary.protocol.GetSalesShopProtocol.Param
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.SessionServiceProtocol

class GetSalesShopModel : PageLoadViewModel<Int, GetSalesResult>() {

    /**
     * Kept apart from data because callFaild publishes error results; only a successful load sets
     * this field, so the cache check never sees an error result.
     */
    private var lastSuccess: GetSalesResult? = null

    /**
     * Always asks for the first page, because start_idx is null, and reuses lastSuccess only when
     * the shop's gameList is non-empty.
     */
    fun loadDataInCacheMemoryFirst(shopId: Int) {
        val cached = lastSuccess
        if (cached != null) {
            val target = cached.saleShopList.find {
                it.id == shopId && !ObjectUtils.isEmpty(it.gameList)
            }
            if (target != null) {
                setValue(cached)
                return
            }
        }

        val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)
        val userId: String = sessionService.userId()
        val devId = DeviceUtils.getDeviceId(Utils.getApp())
        val param = Param()
        param.user_id = userId
        param.account_type = sessionService.userAccountType()
        param.dev_id = devId
        param.start_idx = null
        param.sales_id = shopId
        GetSalesShopProtocol()
            .postReq(param, object : ProtocolCallback<GetSalesResult> {

                override fun onSuccess(result: GetSalesResult?) {
                    if (result == null) {
                        callFaild(
                            -1,
                            "TopicListByLabelResult is null "
                        )
                        return
                    }

                    // Replies for any other salesId are ignored without publishing anything.
                    if (shopId == result.salesId) {
                        val filled = fillOtherShopsOldData(shopId, result)
                        lastSuccess = filled
                        setValue(filled)
                    }

                }

                override fun onFail(errorCode: Int, errMsg: String?) {
                    AppExecutors.getInstance().mainThread().execute {
                        callFaild(errorCode, errMsg)
                    }
                }

            })
    }

    /**
     * data can be an error result from callFaild, whose shop list is copied from the earlier data,
     * so the backfill still finds the old lists.
     */
    private fun fillOtherShopsOldData(
        searchShopId: Int,
        result: GetSalesResult
    ): GetSalesResult {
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
        return result
    }

    fun callFaild(
        errorCode: Int,
        errMsg: String?
    ) {
        // Stamps the error on a new result that keeps the current shop list, so the cached data is
        // not changed. A newly created result gets no salesId here.
        val result: GetSalesResult = GetSalesResult()
        data?.let { result.saleShopList = it.saleShopList }
        result.result = errorCode
        result.errMsg = errMsg
        this.setValue(result)
    }

}
