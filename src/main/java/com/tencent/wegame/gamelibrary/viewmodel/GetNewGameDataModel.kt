/*
 * Requests new-game data for one tab using the session user's account type and id, and publishes
 * the result with setValue. A non-null success is tagged with the requesting tabId before it is
 * published. A null result, or a failure posted to the main thread, goes through callFaild, which
 * stamps the error code and message onto the current value or onto a fresh result.
 */
package com.tencent.wegame.gamelibrary.viewmodel

import android.app.Activity

import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.gamelibrary.protocol.GetNewGameDataProtocol
import com.tencent.wegame.gamelibrary.protocol.GetNewGameDataResult
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.SessionServiceProtocol

class GetNewGameDataModel: PageLoadViewModel<Int,GetNewGameDataResult>() {
    private val TAG = "GetNewGameDataModel"

    /**
     * The protocol object is created on the first request and reused for every request after that.
     */
    private val getNewGameDataProtocol by lazy { GetNewGameDataProtocol() }

    fun loadData(activity: Activity, tabId: Int) {
        val request = GetNewGameDataProtocol.Param()
        val sessionServiceProtocol = WGServiceManager.findService(SessionServiceProtocol::class.java)
        request.user_type = sessionServiceProtocol.userAccountType()
        request.openid = sessionServiceProtocol.userId()
        request.tab_id = tabId

        getNewGameDataProtocol.postReq(
            true,
            request,
            object : ProtocolCallback<GetNewGameDataResult> {
                override fun onSuccess(result: GetNewGameDataResult?) {
                    if (result == null) {
                        callFaild(-1, "TopicListByLabelResult is null ")
                        return
                    }
                    // Because of the safe calls, the tab id is written only when both nested data
                    // levels exist; otherwise the result is published untagged.
                    result.data?.data?.id = tabId
                    setValue(result)
                }

                override fun onFail(errorCode: Int, errMsg: String?) {
                    // The failure path switches to the main thread, but the success path publishes
                    // on the callback's own thread.
                    AppExecutors.getInstance().mainThread().execute { callFaild(errorCode, errMsg) }
                }
            }
        )
    }

    /**
     * The current value is reused when present, so earlier data stays visible alongside the new
     * error code and message.
     */
    fun callFaild(errorCode: Int, errMsg: String?) {
        val data = data ?: GetNewGameDataResult()
        data.result = errorCode
        data.errMsg = errMsg
        setValue(data)
    }

    enum class PageLoadType {
        Init,
        Refresh,
        LoadMore
    }

    enum class CacheType {
        CacheThenNetWork,
        NetWorkOnly,
        CacheMemoryFirst
    }
}
