/*
 * Implements IntegralServiceProtocol by handing each work report to a new DoIntegralWorkHelper.
 * For check-in, the personal security dialog runs first, and the new-user dialog check decides
 * whether the completion dialog may be shown.
 */
package com.tencent.wegame.integral

import android.os.Bundle

import com.tencent.common.log.TLog
import com.tencent.wegame.story.NewUserDialogHelper
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.IntegralServiceProtocol
import com.tencent.wegamex.service.business.IntegralWorkID
import com.tencent.wegamex.service.business.PersonalHistoryServiceProtocol

class IntegralServiceService : IntegralServiceProtocol{
    override fun doIntegralWork(title: String, userId: String, workId: Int,toUserId:String, extParams: Bundle) {
        // Check-in starts only inside the showPersonalSecurityDialog callback, so the report waits
        // until that step calls back.
        if (workId==IntegralWorkID.CHECK_IN){
            WGServiceManager.findService(PersonalHistoryServiceProtocol::class.java)
                        .showPersonalSecurityDialog {
                            TLog.i("IntegralServiceService","doIntegralWork")
                            // When NewUserDialogHelper.showDialog(true) returns true, the work is
                            // still reported but integralWork(false) suppresses the completion
                            // dialog.
                            if (!NewUserDialogHelper.showDialog(true)){
                                DoIntegralWorkHelper(title,userId,workId,toUserId,extParams).integralWork()
                            }else{
                                DoIntegralWorkHelper(title,userId,workId,toUserId,extParams).integralWork(false)
                            }
                        }
                }else{
                    DoIntegralWorkHelper(title,userId,workId,toUserId,extParams).integralWork()
            }
    }

    override fun showNewUserDialog(): Boolean {
        return NewUserDialogHelper.showDialog(false)
    }
}
