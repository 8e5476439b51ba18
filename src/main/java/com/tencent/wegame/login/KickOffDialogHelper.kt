package com.tencent.wegame.login

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ActivityUtils
import com.tencent.wegame.module.login.R
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.LoginServiceProtocol
import com.tencent.wgx.utils.dialog.CommonDialog

class KickOffDialogHelper {
    companion object {
        /**
         * Shared across calls. Each showDialog overwrites it without dismissing an earlier dialog,
         * and only the OK button resets it to null.
         */
        var mKickOffDialog: CommonDialog? = null
        fun showDialog() {
            val loginService = WGServiceManager.findService(LoginServiceProtocol::class.java)
            loginService.logout()
            // The logout has already happened by this point, so with no top activity the user is
            // logged out but sees no dialog.
            val topActivity = ActivityUtils.getTopActivity() ?: return

            mKickOffDialog = CommonDialog(topActivity, R.style.wegame_dialog)
            mKickOffDialog?.apply {
                setContentView(R.layout.common_kickoff_dialog)
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                show()
                window?.let {
                    it.decorView?.setPadding(0, 0, 0, 0)
                    val params = it.attributes
                    params?.width = ViewGroup.LayoutParams.MATCH_PARENT
                    params?.height = ViewGroup.LayoutParams.MATCH_PARENT
                    it.attributes = params
                }
                findViewById<View>(R.id.btn_ok)?.setOnClickListener {
                    val intent = Intent()
                    intent.data = Uri.parse("wgxpage://login")
                    topActivity.startActivity(intent)
                    this@apply.dismiss()
                    mKickOffDialog = null
                }
            }
        }
    }
}
