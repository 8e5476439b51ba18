/*
 * Shows a full-screen welcome dialog once per cache key. Guests share one key, and logged-in users
 * get a key per userId. showDialog checks the session and the cache. For logged-in users it first
 * posts an integral-work request, and it shows the dialog only if the reply has complete_now == 1.
 * showDialogReal posts the dialog 2000 ms later on the main thread. While that post is pending,
 * the hasShow flag rejects further calls.
 */
package com.tencent.wegame.story

import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegame.login.protocol.DoIntegralWorkProtocol
import com.tencent.wegame.module.integral.R
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.IntegralWorkID
import com.tencent.wegamex.service.common.CacheServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wgx.utils.dialog.CommonDialog
import java.net.URLEncoder

object NewUserDialogHelper {
    /**
     * Stays true from scheduling until the delayed task starts, so a second call within those 2000
     * ms returns false.
     */
    private var hasShow: Boolean = false

    fun showDialog(isLogin: Boolean): Boolean {
        // The guest variant is never shown to a logged-in session.
        if (!isLogin) {
            val sessionService = WGServiceManager
                .findService(SessionServiceProtocol::class.java)
            if (sessionService!!.isUserLoggedIn()) {
                return false
            }
        }

        val cacheService = WGServiceManager
            .findService(CacheServiceProtocol::class.java)
        val sessionService = WGServiceManager
            .findService(SessionServiceProtocol::class.java)
        val userId = sessionService!!.userId()
        val key = if (isLogin) {
            "new_store_dialog_$userId"
        } else {
            "new_user_dialog"
        }
        // Any cached value, whatever its content, counts as already shown.
        if (cacheService!!.getCache(key) != null) {
            return false
        }

        if (isLogin) {
            val param = DoIntegralWorkProtocol.Param(
                userId, IntegralWorkID.NEW_USER_COMPLETE, "", ""
            )
            // The call is asynchronous, so showDialog returns true below before any reply arrives.
            DoIntegralWorkProtocol().postReq(param, object : ProtocolCallback<DoIntegralWorkProtocol.Result> {
                override fun onSuccess(result: DoIntegralWorkProtocol.Result?) {
                    // The key is cached on every success, even when complete_now is not 1, so this
                    // user is not asked again.
                    cacheService!!.put(key, "true")
                    result?.let {
                        if (it.complete_now == 1) {
                            showDialogReal(isLogin, key)
                        }
                    }
                }
                // Nothing is cached on failure, so a later call sends the request again.
                override fun onFail(errorCode: Int, errMsg: String?) {
                    TLog.d("NewUserDialogHelper", "errorCode: $errorCode, errMsg: $errMsg")
                }
            })
        } else {
            return showDialogReal(isLogin, key)
        }
        return true
    }

    fun showDialogReal(isLogin: Boolean, cacheKey: String): Boolean {
        if (hasShow) {
            return false
        }
        // The flag is set before the post, which blocks repeat calls while the dialog is pending.
        hasShow = true

        val cacheService = WGServiceManager
            .findService(CacheServiceProtocol::class.java)
        val sessionService = WGServiceManager
            .findService(SessionServiceProtocol::class.java)
        val userId = sessionService!!.userId()

        AppExecutors.getInstance().mainThread().executeDelay(Runnable {
            // The flag is reset before the activity check, so a skipped run does not block later
            // attempts.
            hasShow = false
            // With no top activity the dialog is dropped. In the guest case the key then stays
            // uncached, so it can show later.
            val activity = ActivityUtils.getTopActivity() ?: return@Runnable

            if (!isLogin) {
                // The guest key is written only when the dialog really appears. The logged-in key
                // was already written in onSuccess.
                cacheService!!.put(cacheKey, "true")
            }

            val dialog = CommonDialog(activity, R.style.wegame_dialog)
            dialog.setContentView(R.layout.new_user_dialog)
            dialog.setCancelable(true)
            dialog.show()
            dialog.window?.decorView?.setPadding(0, 0, 0, 0)
            val paramsWindow = dialog.window?.attributes
            // The window is stretched to fill the screen after show(), and the decor padding is
            // cleared.
            paramsWindow?.width = WindowManager.LayoutParams.MATCH_PARENT
            paramsWindow?.height = WindowManager.LayoutParams.MATCH_PARENT
            dialog.window?.attributes = paramsWindow
            dialog.window?.setWindowAnimations(R.style.new_user_dialog_close_anim_style)

            val title = if (isLogin) "兑换商城上线" else "新人见面礼"
            val addMatchScore = 20

            dialog.findViewById<TextView>(R.id.title)?.text = title
            dialog.findViewById<TextView>(R.id.add_match_score)?.text = addMatchScore.toString()
            dialog.findViewById<TextView>(R.id.jump_bt)?.text = if (isLogin) "获取更多火柴" else "一键登录领取"

            dialog.findViewById<View>(R.id.close)?.setOnClickListener {
                dialog.dismiss()
            }

            dialog.findViewById<View>(R.id.jump_bt)?.setOnClickListener {
                if (isLogin) {
                    // The whole page URL, including userId, is encoded first. The title parameter
                    // is appended after encoding, so it sits on the outer scheme link, not inside
                    // the inner URL.
                    var url= "https://app.example/score/#/index?isGuest=0&userId=$userId&isFireValue=0"
                    url = URLEncoder.encode(url)
                    val title = URLEncoder.encode("任务中心")
                    url += "&title=" + title

                    OpenSDK.getInstance().handle(activity,
                            activity.resources.getString(R.string.app_page_scheme) + "://web?url=" + url)
                } else {
                    // Guests are sent to the login route of the app scheme instead.
                    OpenSDK.getInstance().handle(activity,
                            activity.resources.getString(R.string.app_page_scheme) + "://login")
                }
                // Either button action also closes the dialog.
                dialog.dismiss()
            }
        }, 2000)
        return true
    }
}
