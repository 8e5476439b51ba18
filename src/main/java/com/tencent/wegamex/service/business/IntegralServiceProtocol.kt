package com.tencent.wegamex.service.business

import android.os.Bundle
import com.tencent.wegamex.service.WGServiceProtocol

/**
 * Daily tasks that earn points: a task is reported by its IntegralWorkID.
 */
interface IntegralServiceProtocol : WGServiceProtocol {
    fun doIntegralWork(title: String, userId: String, workId: Int, toUserId: String = "", extParams: Bundle = Bundle())

    /** Shows the new-user dialog when it is due; true when it shows. */
    fun showNewUserDialog(): Boolean
}
