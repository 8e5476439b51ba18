/*
 * Decides whether a page may go on to its nextStep, based on whether the current user has a bound
 * phone number. The number is read first from a per-user cache; on a miss it is queried from the
 * server and stored on success. In launchPhoneBindIfNecessary, a bind page is also opened when no
 * number is bound. The bind page's outcome comes back through tellPhoneBindResult, which posts a
 * PhoneBindResult that the listener set up by observePhoneBindResult receives. nextStep runs only
 * on a cached, queried or newly bound number.
 */
package com.tencent.wegame.phonebind

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.tencent.common.log.TLog
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.phonebind.protocol.QueryBindProtocol
import com.tencent.wegame.resource.GlobalConfig
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.PhoneBindServiceProtocol
import com.tencent.wegamex.service.common.CacheServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wgx.utils.toast.ToastUtils

class PhoneBindService : PhoneBindServiceProtocol {

    /**
     * Cache-only lookup with no server call; an empty cached string is returned as null.
     */
    override fun getPhoneBindResult(activity: Activity): String? {
        val cachedPhoneNumber = readPhoneNumberFromCache()
        if (!cachedPhoneNumber.isNullOrEmpty()) {
            return cachedPhoneNumber
        }
        return null
    }

    /**
     * Like launchPhoneBindIfNecessary but never opens the bind page. nextStep runs on a cached or
     * queried number, a failed query shows a network-error toast, and an empty queried number ends
     * the flow with nothing run or shown.
     */
    override fun loadPhoneBindFromServer(activity: Activity, pageKey: String, nextStep: Runnable) {
        val logTag = "phonebind|PhoneBindService|$pageKey"

        // 优先读缓存
        val cachedPhoneNumber = readPhoneNumberFromCache()
        if (!cachedPhoneNumber.isNullOrEmpty()) {
            TLog.d(logTag, "cachedPhoneNumber=$cachedPhoneNumber, nextStep continue")
            nextStep.run()
            return
        }

        // 向服务器查询
        val sessionServiceProtocol = WGServiceManager.findService(SessionServiceProtocol::class.java)
        QueryBindProtocol().postReq(false, QueryBindProtocol.Param(GlobalConfig.gServerAppId,
                sessionServiceProtocol.userId(),
                GlobalConfig.gClientType),
                object : ProtocolCallback<QueryBindProtocol.Result> {
                    override fun onSuccess(result: QueryBindProtocol.Result) {
                        // The reply can arrive after the page has gone, so a destroyed or
                        // finishing activity gets neither nextStep nor a toast.
                        if (activity.isDestroyed || activity.isFinishing) {
                            return
                        }
                        if (!result.phoneNumber.isNullOrEmpty()) {
                            TLog.d(logTag, "queriedPhoneNumber=${result.phoneNumber}, nextStep continue")
                            writePhoneNumberToCache(result.phoneNumber)
                            nextStep.run()
                        }
                    }

                    override fun onFail(errorCode: Int, errMsg: String) {
                        if (activity.isDestroyed || activity.isFinishing) {
                            return
                        }
                        TLog.d(logTag, "query phone number failed, show network error toast, nextStep cancel")
                        ToastUtils.showNetworkErrorToast()
                    }
                })
    }

    /**
     * Runs nextStep at once if a number is cached or found on the server. Otherwise it opens the
     * bind page and runs nextStep only when that page reports a successful bind.
     */
    override fun launchPhoneBindIfNecessary(activity: Activity, pageKey: String, nextStep: Runnable) {
        val logTag = "phonebind|PhoneBindService|$pageKey"

        // 优先读缓存
        val cachedPhoneNumber = readPhoneNumberFromCache()
        if (!cachedPhoneNumber.isNullOrEmpty()) {
            TLog.d(logTag, "cachedPhoneNumber=$cachedPhoneNumber, nextStep continue")
            nextStep.run()
            return
        }

        // 向服务器查询，未绑定则拉起绑定页
        val sessionServiceProtocol = WGServiceManager.findService(SessionServiceProtocol::class.java)
        QueryBindProtocol().postReq(false, QueryBindProtocol.Param(GlobalConfig.gServerAppId,
                sessionServiceProtocol.userId(),
                GlobalConfig.gClientType),
                object : ProtocolCallback<QueryBindProtocol.Result> {
                    override fun onSuccess(result: QueryBindProtocol.Result) {
                        if (activity.isDestroyed || activity.isFinishing) {
                            return
                        }
                        if (!result.phoneNumber.isNullOrEmpty()) {
                            TLog.d(logTag, "queriedPhoneNumber=${result.phoneNumber}, nextStep continue")
                            writePhoneNumberToCache(result.phoneNumber)
                            nextStep.run()
                            return
                        }
                        TLog.d(logTag, "launch phone-bind page, and wait for result")
                        val pageUrl = "wgxpage://" + "react_launcher?business_name=wegame_phone_bind&src=$pageKey"

                        val intent = Intent().apply {
                            data = Uri.parse(pageUrl)
                        }

                        // If no activity resolves the URL or resolution throws, nothing is
                        // observed or started, and nextStep is not run.
                        var startActivityResult = false
                        try {
                            val activityInfo = intent.resolveActivity(activity.packageManager)
                            startActivityResult = activityInfo != null
                        } catch (e: Exception) {
                            TLog.printStackTrace(e)
                        }

                        if (startActivityResult) {
                            // The listener is registered before startActivity so that a result
                            // posted from the bind page finds a subscriber.
                            observePhoneBindResult { errorCode, phoneNumber, oldPhoneNumber, context ->
                                TLog.d(logTag, "[onPhoneBindPageResult] errorCode=$errorCode, phoneNumber=$phoneNumber, " +
                                        "oldPhoneNumber=$oldPhoneNumber, context=$context")
                                // The result may come after the calling page has closed; in that
                                // case it is only logged.
                                if (activity.isDestroyed || activity.isFinishing) {
                                    return@observePhoneBindResult
                                }
                                // 绑定成功
                                if (errorCode == 0 && !phoneNumber.isNullOrEmpty()) {
                                    // Success needs errorCode 0 and a non-empty number. An empty
                                    // oldPhoneNumber marks a first bind, and a non-empty one marks
                                    // a change of number.
                                    TLog.d(logTag, "user ${if (oldPhoneNumber.isNullOrEmpty()) "new" else "change"} bind, nextStep continue")
                                    writePhoneNumberToCache(phoneNumber)
                                    nextStep.run()
                                }
                                // 绑定未成功
                                else {
                                    TLog.d(logTag, "user cancel bind, nextStep cancel")
                                }
                            }
                            activity.startActivity(intent)
                        }

                    }

                    // When the query fails, the user gets a network-error toast and nextStep is
                    // dropped.
                    override fun onFail(errorCode: Int, errMsg: String) {
                        if (activity.isDestroyed || activity.isFinishing) {
                            return
                        }
                        TLog.d(logTag, "query phone number failed, show network error toast, nextStep cancel")
                        ToastUtils.showNetworkErrorToast()
                    }
                })
    }

    /**
     * Posts the bind page's outcome, which reaches the listener most recently registered by
     * observePhoneBindResult if it is still waiting.
     */
    override fun tellPhoneBindResult(errorCode: Int, phoneNumber: String, oldPhoneNumber: String, context: String) {
        WGEventCenter.getDefault().postObject(PhoneBindResult(errorCode, phoneNumber, oldPhoneNumber, context))
    }

    /**
     * Kept so the next observePhoneBindResult call can unregister the listener it replaces.
     */
    private var pendingListener: PhoneBindResultListener? = null

    /**
     * Each call replaces the listener of an earlier call, so a page left without a result drops
     * its nextStep; the listener stays registered until the next PhoneBindResult is posted.
     */
    fun observePhoneBindResult(callback: (errorCode: Int, phoneNumber: String, oldPhoneNumber: String, context: String) -> Unit) {
        pendingListener?.let { WGEventCenter.getDefault().unregister(it) }
        pendingListener = PhoneBindResultListener(callback).also { WGEventCenter.getDefault().register(it) }
    }
}

/**
 * Combined with the user id, so user "42" gives the key phone_bind_phone_number_42 and each
 * account has its own cached number.
 */
val CACHE_KEY_PREFIX_PHONE_NUMBER = "phone_bind_phone_number"

/**
 * Reads the number under the current session user's key; switching users switches keys rather than
 * clearing anything.
 */
fun readPhoneNumberFromCache(): String? {
    val userId = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
    return WGServiceManager.findService(CacheServiceProtocol::class.java).get("${CACHE_KEY_PREFIX_PHONE_NUMBER}_$userId", String::class.java)
}

/**
 * Writes under the same per-user key that readPhoneNumberFromCache uses, and is called only after
 * a non-empty number is seen.
 */
fun writePhoneNumberToCache(phoneNumber: String) {
    val userId = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
    WGServiceManager.findService(CacheServiceProtocol::class.java).put("${CACHE_KEY_PREFIX_PHONE_NUMBER}_$userId", phoneNumber)
}
