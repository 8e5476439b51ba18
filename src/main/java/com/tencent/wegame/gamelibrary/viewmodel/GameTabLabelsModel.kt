/*
 * Loads the game-library tab labels into the value exposed by getLiveData. When cached data is
 * allowed and nothing has been published yet, it first publishes the one default label, then asks
 * the plat-tab service and publishes that list if the call succeeds. Errors are only logged, so
 * the current value stays in place. Every publish goes through notify, which wraps the list in a
 * result marked as success.
 */
package com.tencent.wegame.gamelibrary.viewmodel

import com.blankj.utilcode.util.ObjectUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.gamelibrary.bean.GameTabLabelsResult
import com.tencent.wegame.gamelibrary.bean.GetGameTabLabelsParam
import com.tencent.wegame.gamelibrary.util.GameTabLabelsUtil
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.GameLibGetPlatTabServiceProtocol
import com.tencent.wegamex.service.business.gamelib.GameLibTabLabelInfo
import com.tencent.wegamex.service.business.gamelib.GameLibTabLabelInfoCallback

class GameTabLabelsModel :LoadViewModel<GetGameTabLabelsParam,GameTabLabelsResult>() {
    companion object {
        private val TAG = GameTabLabelsModel::class.java.simpleName
    }

    override fun loadDataImpl(needCache: Boolean, param: GetGameTabLabelsParam) {
        loadUserTabLabels(needCache,param)
    }

    private fun loadUserTabLabels(needCache: Boolean, param: GetGameTabLabelsParam) {
        // With needCache false the default is never shown, and the value stays as it was until the
        // service answers.
        if (needCache) {
            tryLoadDefaultTabs()
        }

        WGServiceManager.findService(GameLibGetPlatTabServiceProtocol::class.java)
                .getPlatTab(0, object : GameLibTabLabelInfoCallback {
                    override fun onResult(errorCode: Int, errMsg: String, mayTab: List<GameLibTabLabelInfo>?) {
                        // A success code that comes with a null list is treated as a failure and
                        // only logged.
                        if (errorCode == 0 && mayTab != null) {
                            notify(mayTab)
                        } else {
                            e("loadUserTabLabels errorCode:$errorCode, errMsg:$errMsg")
                        }
                    }
                })
    }

    /**
     * Shows the default tabs while no tabs have been loaded yet.
     * */
    private fun tryLoadDefaultTabs() {
        if (isEmpty()) {
            loadDefault()
        }
    }

    private fun isEmpty(): Boolean {
        val value = getLiveData().value
        // Counts as empty both when no value exists yet and when the published list is empty, such
        // as an empty list returned by the service.
        return value == null || ObjectUtils.isEmpty(value.gameLibTabLabelList)
    }

    private fun loadDefault() {
        notify(GameTabLabelsUtil.getDefaultTabLabels())
    }

    private fun notify(tableList: List<GameLibTabLabelInfo>?) {
        val result = GameTabLabelsResult()
        // Every published value is stamped with result 0, the default list included.
        result.result = 0
        // The `!!` throws on null, but each shown caller passes a non-null list.
        result.gameLibTabLabelList = tableList!!
        setValue(result)
    }

    private fun i(msg: String) {
        TLog.i(TAG, msg)
    }

    private fun e(msg: String) {
        TLog.e(TAG, msg)
    }

    /**
     * Despite its name, this only publishes the list to observers; it does not write to the cache
     * kept by GameTabLabelsUtil.
     */
    fun updateGameTabLabelsCache(tableList: List<GameLibTabLabelInfo>) {
        notify(tableList)
    }
}
