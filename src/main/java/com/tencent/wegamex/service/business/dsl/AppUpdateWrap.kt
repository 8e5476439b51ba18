/*
 * Collects the success and failure handlers for appCheckUpdate's builder block. Both default to
 * no-ops, so any handler left unset simply ignores its result.
 */
package com.tencent.wegamex.service.business.dsl

import com.tencent.wegamex.service.business.AppUpdateServiceProtocol

class AppUpdateWrap {

    internal var success: (AppUpdateServiceProtocol.AppUpdateInfo) -> Unit = {}

    internal var fail: (String) -> Unit = {}

    fun onSuccess(onSuccess: (AppUpdateServiceProtocol.AppUpdateInfo) -> Unit) {
        success = onSuccess
    }

    fun onFail(onFail: (String) -> Unit) {
        fail = onFail
    }

}
