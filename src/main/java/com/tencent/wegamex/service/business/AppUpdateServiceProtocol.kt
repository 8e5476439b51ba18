/*
 * Declares an update-check service: checkUpdate delivers an AppUpdateInfo through a
 * WGServiceCallback, and showUpdateDialog takes an Activity to host its dialog.
 */
package com.tencent.wegamex.service.business

import android.app.Activity
import com.tencent.wegamex.service.WGServiceCallback
import com.tencent.wegamex.service.WGServiceProtocol

interface AppUpdateServiceProtocol : WGServiceProtocol {

    fun checkUpdate(callback: WGServiceCallback<AppUpdateInfo>)

    fun showUpdateDialog(activity: Activity)

    class AppUpdateInfo {

        var hasUpdated: Boolean = false

        // The URL, version and description are all nullable, so readers must handle each one being
        // absent.
        var updateUrl: String? = null

        var updateVersion: String? = null

        var updateDesc: String? = null

    }

}
