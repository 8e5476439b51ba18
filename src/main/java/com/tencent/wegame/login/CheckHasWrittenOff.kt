/*
 * Decides whether a login may go ahead for an account that may be in its write-off lock period,
 * and reports the answer once through CheckWrittenOffCallback.onFinish. checkWrittenOff asks the
 * server for the status. Only a locked account with days left leads to the dialog. The user's
 * choice there is sent back to the server by resetAcountStatus, whose reply produces the final
 * answer. An empty userId ends with false. A failed status query, or an account that is not
 * locked, ends with true.
 */
package com.tencent.wegame.login

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.common.log.TLog
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.login.protocol.GetWrittenOffStatusProtocol
import com.tencent.wegame.login.protocol.ResetWrittenOffStatusProtocol
import com.tencent.wegame.module.login.R
import com.tencent.wgx.utils.dialog.CommonDialog
import com.tencent.wgx.utils.toast.ToastUtils

object CheckHasWrittenOff {
    /**
     * Holds the dialog currently shown. A button clears it only while it still points to that same
     * dialog, so a newer dialog is not lost.
     */
    var mReloadDialog: CommonDialog? = null
    /**
     * Format string with one %d for the remaining days. The day count sits inside full-width
     * parentheses, which the span lookup in showReloadInfoDialog searches for.
     */
    val message = "您的账号处于账号注销锁定期（当前剩余%d天），如果继续登录，将自动撤销注销账号申请，是否继续登录？"

    fun checkWrittenOff(activity: Activity, userId: String, callback: CheckWrittenOffCallback) {
        if (TextUtils.isEmpty(userId)) {
            callback.onFinish(false)
            return
        }
        val param = GetWrittenOffStatusProtocol.Param(userId)
        GetWrittenOffStatusProtocol().postReq(param, object : ProtocolCallback<GetWrittenOffStatusProtocol.Result> {
            override fun onSuccess(result: GetWrittenOffStatusProtocol.Result?) {
                // The dialog appears only when logoff_stat is 1 and reserve_day is above 0. For
                // example, logoff_stat 1 with reserve_day 0 falls through to onFinish(true).
                if (result != null && result.logoff_stat == 1) {
                    if (result.reserve_day > 0) {
                        showReloadInfoDialog(activity, userId, result.reserve_day, callback)
                        return
                    }
                }
                callback.onFinish(true)
            }

            // A failed status query does not block the login.
            override fun onFail(errorCode: Int, errMsg: String?) {
                callback.onFinish(true)
            }
        })
    }

    /**
     * Shows a full-screen dialog that cannot be cancelled, so the only way out is one of its two
     * buttons. Each button ends in exactly one resetAcountStatus call.
     */
    private fun showReloadInfoDialog(activity: Activity, userId: String, leastDay: Int, callback: CheckWrittenOffCallback) {
        val dialog = CommonDialog(activity, R.style.wegame_dialog)
        mReloadDialog = dialog
        mReloadDialog?.setContentView(R.layout.check_writtenoff_dialog)

        mReloadDialog?.setCanceledOnTouchOutside(false)
        mReloadDialog?.setCancelable(false)
        mReloadDialog?.show()
        with(mReloadDialog) {
            this?.window?.decorView?.setPadding(0, 0, 0, 0)
            val params = this?.window?.attributes
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.height = ViewGroup.LayoutParams.MATCH_PARENT
            this?.window?.attributes = params
        }

        val msg = String.format(message, leastDay)
        val spannableString = SpannableString(msg)
        val colorSpan = ForegroundColorSpan(activity.resources.getColor(com.tencent.wegame.resource.R.color.C4))
        // The end index gets +1 because setSpan's end is exclusive, so the closing parenthesis is
        // coloured too.
        spannableString.setSpan(colorSpan, spannableString.indexOf("（"),
                spannableString.indexOf("）") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        mReloadDialog?.findViewById<TextView>(R.id.reason)?.text = spannableString
        // Continuing sends writtenOff false (request code 2, which revokes the write-off). On
        // success the callback gets true.
        mReloadDialog?.findViewById<View>(R.id.btn_ok)?.setOnClickListener {
            resetAcountStatus(userId, false, callback)
            dialog.dismiss()
            if (mReloadDialog === dialog) mReloadDialog = null
        }
        // Cancelling sends writtenOff true (code 1, which keeps the write-off). On success the
        // callback gets false.
        mReloadDialog?.findViewById<View>(R.id.btn_canncel)?.setOnClickListener {
            resetAcountStatus(userId, true, callback)
            dialog.dismiss()
            if (mReloadDialog === dialog) mReloadDialog = null
        }
    }

    private fun resetAcountStatus(userId: String, writtenOff: Boolean, callback: CheckWrittenOffCallback) {
        // 1 keeps the write-off request, 2 revokes it
        val resetParam= ResetWrittenOffStatusProtocol.Param(userId,
                if (writtenOff) 1 else 2)
        ResetWrittenOffStatusProtocol().postReq(resetParam, object : ProtocolCallback<ResetWrittenOffStatusProtocol.Result> {
            // If the reset fails, login is refused whichever button was pressed.
            override fun onFail(errorCode: Int, errMsg: String?) {
                TLog.w("", "resetAcountStatus onFail $errorCode $errMsg")
                ToastUtils.showToast("登录失败")
                callback.onFinish(false)
            }

            override fun onSuccess(result: ResetWrittenOffStatusProtocol.Result?) {
                TLog.w("", "resetAcountStatus onSuccess")
                // toLogin is the inverse of the choice: revoking gives true, keeping gives false.
                callback.onFinish(!writtenOff)
            }
        })
    }
}
