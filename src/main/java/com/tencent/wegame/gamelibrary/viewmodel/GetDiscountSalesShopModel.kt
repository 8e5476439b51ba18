/*
 * Fetches discounted shop items for a tab and sub-tab pair and publishes them. Successful results
 * are kept in an in-memory map keyed by the pair. A repeat call for a pair already in the map
 * republishes the stored result without a network call, so that pair's data stays as first fetched
 * for the life of this model. Otherwise a request is built from the session user, account type and
 * device id and then posted. A non-null success is stored and published; a null result or a
 * failure goes to callFaild.
 */
package com.tencent.wegame.gamelibrary.viewmodel

import com.blankj.utilcode.util.Utils
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.gamelibrary.protocol.GetDiscountSalesShopProtocol
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.SessionServiceProtocol

class GetDiscountSalesShopModel : PageLoadViewModel<Int,GetDiscountSalesShopProtocol.GetSalesResult>(){

    /**
     * Only non-null successes are stored, so a pair whose request failed is fetched again on the
     * next call.
     */
    val resultMap = HashMap<String, GetDiscountSalesShopProtocol.GetSalesResult>()

    fun loadDataInCacheMemoryFirst(filterId: Int, subFilterId: Int) {
        // For example, filterId 3 and subFilterId 7 give the key "3-7".
        val keyString = "$filterId-$subFilterId"
        if (resultMap.containsKey(keyString)) {
            resultMap[keyString]?.let { it ->
                setValue(it)
            }
            return
        }

        val sessionServiceProtocol = WGServiceManager.findService(SessionServiceProtocol::class.java)
        val userId = sessionServiceProtocol.userId()
        val deviceId = DeviceUtils.getDeviceId(Utils.getApp())
        val request = GetDiscountSalesShopProtocol.Param()
        request.user_id = userId
        request.account_type = sessionServiceProtocol.userAccountType()
        request.dev_id = deviceId
        request.tab_id = filterId
        request.sub_tab_id = subFilterId
        request.is_index = 1
        val subTabIdList = ArrayList<Int>()
        subTabIdList.add(subFilterId)
        // The filter list gets one Filter pairing filterId with a one-element list holding
        // subFilterId, which repeats the values already set in tab_id and sub_tab_id.
        request.filter_list.add(GetDiscountSalesShopProtocol.Filter(filterId,subTabIdList))


        GetDiscountSalesShopProtocol().postReq(
            request, object : ProtocolCallback<GetDiscountSalesShopProtocol.GetSalesResult> {
                override fun onSuccess(result: GetDiscountSalesShopProtocol.GetSalesResult?) {
                    if (result == null) {
                        callFaild(-1, "GetDiscountSalesShopProtocol is null ")
                        return
                    }
                    resultMap[keyString] = result
                    setValue(result)
                }

                override fun onFail(errorCode: Int, errMsg: String?) {
                    // Failures are moved to the main thread before publishing, whereas onSuccess,
                    // including its null case, calls setValue on whatever thread the callback runs
                    // on.
                    AppExecutors.getInstance().mainThread().execute { callFaild(errorCode, errMsg) }
                }
            }
        )

    }

    fun callFaild(errorCode: Int, errMsg: String?) {
        // When a current value exists, its result and errMsg are overwritten and its other fields
        // are kept, so observers see the last loaded data carrying the error code; otherwise a
        // fresh empty result carries the error.
        val data = data ?: GetDiscountSalesShopProtocol.GetSalesResult()
        data.result = errorCode
        data.errMsg = errMsg
        setValue(data)
    }
}
