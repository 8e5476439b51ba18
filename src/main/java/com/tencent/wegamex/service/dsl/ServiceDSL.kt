/*
 * Runs an app update check through the registered update service. The caller's builder block sets
 * its handlers before the request starts.
 */
package com.tencent.wegamex.service.dsl

import com.tencent.wegamex.service.WGServiceCallback
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.AppUpdateServiceProtocol

fun appCheckUpdate(init: AppUpdateWrap.() -> Unit) {
    val appUpdate = WGServiceManager.findService(AppUpdateServiceProtocol::class.java)
    val apw = AppUpdateWrap()
    apw.init()

    appUpdate.checkUpdate(object : WGServiceCallback<AppUpdateServiceProtocol.AppUpdateInfo> {
        override fun onSuccess(code: Int, appUpdateInfo: AppUpdateServiceProtocol.AppUpdateInfo) {
            // Only code 0 reaches the success handler; any other code is dropped without calling
            // either handler.
            when (code) {
                0 ->  apw.success(appUpdateInfo)
            }
        }
        override fun onFail(errorMsg: String) {
            apw.fail(errorMsg)
        }
    })
}
