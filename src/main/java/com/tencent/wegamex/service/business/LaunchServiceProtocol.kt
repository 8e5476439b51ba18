package com.tencent.wegamex.service.business

import android.content.Context
import com.tencent.wegamex.service.WGServiceProtocol

/**
 * Opens the page that the splash screen pointed at, once the main screen is up.
 */
interface LaunchServiceProtocol : WGServiceProtocol {
    fun gotoSplashTargetIfNeed(context: Context)
}
