package com.tencent.wegamex.service.business

import android.content.Context
import android.content.Intent
import com.tencent.wegamex.service.WGServiceProtocol

/**
 * Opens the main screen, passing on the extras and data of the intent that led there.
 */
interface JumpServiceProtocol : WGServiceProtocol {
    fun gotoMainActivity(context: Context, passIntent: Intent?)
}
