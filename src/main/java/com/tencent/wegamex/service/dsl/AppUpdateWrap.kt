/*
 * Holds the success and failure callbacks that a caller sets in an update-check builder block.
 * Both default to no-ops, so a handler left unset does nothing.
 */
package com.tencent.wegamex.service.dsl

import com.tencent.wegamex.service.common.AppUpdateServiceProtocol

class AppUpdateWrap {
    internal var success: (AppUpdateServiceProtocol.AppUpdateInfo) -> Unit = {}
    internal var fail: (String) -> Unit = {}

    fun onSuccess(onSuccess: (AppUpdateServiceProtocol.AppUpdateInfo) -> Unit) {
        this.success = onSuccess
    }

    fun onFail(onFail: (String) -> Unit) {
        this.fail = onFail
    }
}
