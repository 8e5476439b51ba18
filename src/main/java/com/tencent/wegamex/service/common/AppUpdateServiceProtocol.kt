/*
 * Declares an app update service: checkUpdate delivers an AppUpdateInfo through a
 * WGServiceCallback, and showUpdateDialog needs an Activity to show its prompt.
 */
package com.tencent.wegamex.service.common

import android.app.Activity
import com.tencent.wegamex.service.WGServiceCallback
import com.tencent.wegamex.service.WGServiceProtocol

interface AppUpdateServiceProtocol : WGServiceProtocol {

    class AppUpdateInfo {
        var hasUpdated: Boolean = false
        var updateVersion :String? = null
        var updateDesc :String? = null
        var updateUrl :String? = null
    }

    fun checkUpdate(callback: WGServiceCallback<AppUpdateInfo>)

    fun showUpdateDialog(activity: Activity)
}
