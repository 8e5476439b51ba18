/*
 * Asks once for calendar read and write permission and reports the outcome to callers through
 * boolean callbacks. A caller that already holds both permissions gets true at once. Once a
 * request has been sent, any later caller still lacking a permission gets false at once without a
 * new prompt, even while that first request is still awaiting its answer. Otherwise the callback
 * is queued, the request is sent when it is the only queued entry, and the grant or refusal
 * handler invokes every queued callback before clearing the list.
 */
package com.tencent.wegame.gamelibrary.util

import android.Manifest
import android.app.Activity

import com.tencent.wegame.framework.app.permission.PermissionUtils

object RequestCalendarPermissionsUtil {
    // 权限请求回调集合
    internal val mPendingCallbacks: MutableList<(granted: Boolean) -> Unit> = mutableListOf()

    /**
     * This flag is never reset in this object, so after it is set it stays set for as long as the
     * object lives.
     */
    private var hasRequestPermission = false

    /** 请求日历权限 */
    fun requestPermissionsIfNeeded(currentActivity: Activity, onFinished: (granted: Boolean) -> Unit) {

        val readPermission = PermissionUtils.isPermissionGranted(currentActivity,Manifest.permission.READ_CALENDAR)
        val writePermission = PermissionUtils.isPermissionGranted(currentActivity,Manifest.permission.WRITE_CALENDAR)

        if (readPermission && writePermission) {
            onFinished.invoke(true)
            return
        }

        // This point is reached only when at least one permission is missing, so the second half
        // of the condition always holds and the flag alone decides the branch.
        if(hasRequestPermission && !(readPermission && writePermission)){
            onFinished.invoke(false)
            return
        }

        // 加入回调集合
        mPendingCallbacks.add(onFinished)
        // 如果是第一个加入集合的话，发起权限请求，多次进入此方法的话，权限请求只会调用一次， 请求结果将通过 mPendingCallbacks 集合通知所有的调用方
        if (mPendingCallbacks.size == 1) {
            // The flag is set before the request goes out, so any call that arrives before the
            // result comes back takes the false branch above instead of being queued.
            hasRequestPermission = true
            PermissionUtils.requestPermissions(
                currentActivity,
                intArrayOf(PermissionUtils.CODE_WRITE_CALENDAR, PermissionUtils.CODE_READ_CALENDAR),
                object : PermissionUtils.PermissionsGrant {
                    override fun onPermissionsGranted(activity: Activity, requestCodes: IntArray) {
                        // 成功授权，则依次调用所有的监听方法
                        for (callback in mPendingCallbacks) {
                            callback.invoke(true)
                        }
                        // Clearing after notifying stops callbacks from being invoked twice and
                        // releases them.
                        mPendingCallbacks.clear()
                    }

                    override fun onPermissionsRefused(activity: Activity, requestCodes: IntArray) {
                        // 授权失败，则依次调用所有的监听方法
                        for (callback in mPendingCallbacks) {
                            callback.invoke(false)
                        }
                        mPendingCallbacks.clear()
                    }

                    override fun onPermissionsForbidShow(activity: Activity, requestCodes: IntArray): Boolean {
                        return false
                    }

                }
            )
        }
    }
}
