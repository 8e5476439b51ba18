/*
 * Wraps the update check in a builder: the caller's block fills an AppUpdateWrap, and the service
 * callback then routes to its handlers.
 */
package com.tencent.wegamex.service.business.dsl

import com.tencent.wegamex.service.WGServiceCallback
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.AppUpdateServiceProtocol

fun appCheckUpdate(init: AppUpdateWrap.() -> Unit) {
    val service = WGServiceManager.findService(AppUpdateServiceProtocol::class.java)
    val wrap = AppUpdateWrap()
    // The block runs before checkUpdate, so the handlers are in place before any callback can
    // fire.
    init.invoke(wrap)
    service.checkUpdate(object : WGServiceCallback<AppUpdateServiceProtocol.AppUpdateInfo> {
        override fun onSuccess(errCode: Int, appUpdateInfo: AppUpdateServiceProtocol.AppUpdateInfo) {
            // A success callback with a non-zero errCode calls neither handler, so that result is
            // dropped.
            if (errCode == 0) {
                wrap.success.invoke(appUpdateInfo)
            }
        }

        override fun onFail(errorMsg: String) {
            wrap.fail.invoke(errorMsg)
        }
    })
}
