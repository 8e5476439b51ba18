/*
 * Checks, adds, removes and opens calendar events, with times given in seconds and converted to
 * milliseconds. Every operation except launchEventDetail first passes through
 * requestPermissionsIfNeeded, which answers at once when both calendar permissions are held.
 * Otherwise the first caller starts a single permission request, later callers join a shared
 * pending list, and the user's answer is delivered to every waiting callback before the list is
 * cleared. On refusal, a toast is shown and onCompleted receives false.
 */
package com.tencent.wegame.common.utils

import android.Manifest
import android.app.Activity
import com.blankj.utilcode.util.Utils
import com.tencent.wegame.framework.app.permission.PermissionUtils
import com.tencent.wgx.utils.toast.ToastUtils

object EventCalendarHelper {
    /**
     * Callbacks awaiting the one permission request in flight; a non-empty list means a request is
     * already running.
     */
    private val mPendingCallbacks = mutableListOf<((Boolean) -> Unit)>()

    fun hasEvent(activity: Activity, title: String, beginTime: Int, endTime: Int, onCompleted: (Boolean) -> Unit) {
        requestPermissionsIfNeeded(activity) { granted ->
            if (granted) {
                onCompleted(hasCalendarEvent(Utils.getApp(), title, beginTime.toMilliseconds(), endTime.toMilliseconds()))
            } else {
                showNoPermissionPromotion(activity)
                onCompleted(false)
            }
        }
    }

    fun addEvent(activity: Activity, title: String, beginTime: Int, endTime: Int, remindTime: Int, description: String, onCompleted: (Boolean) -> Unit) {
        requestPermissionsIfNeeded(activity) { granted ->
            if (granted) {
                addCalendarEvent(Utils.getApp(), title, beginTime.toMilliseconds(), endTime.toMilliseconds(), remindTime.toMilliseconds(), description, {
                    onCompleted(it)
                })
            } else {
                showNoPermissionPromotion(activity)
                onCompleted(false)
            }
        }
    }

    fun removeEvent(activity: Activity, title: String, beginTime: Int, endTime: Int, onCompleted: (Boolean) -> Unit) {
        requestPermissionsIfNeeded(activity) { granted ->
            if (granted) {
                removeCalendarEvent(Utils.getApp(), title, beginTime.toMilliseconds(), endTime.toMilliseconds(), {
                    onCompleted(it)
                })
            } else {
                showNoPermissionPromotion(activity)
                onCompleted(false)
            }
        }
    }

    /**
     * Opens the event directly without any permission check, unlike the other three operations.
     */
    fun launchEventDetail(activity: Activity, title: String, beginTime: Int, endTime: Int) {
        launchCalendarEventDetail(activity, title, beginTime.toMilliseconds(), endTime.toMilliseconds())
    }

    private fun requestPermissionsIfNeeded(currentActivity: Activity, onFinished: (Boolean) -> Unit) {
        // Both READ_CALENDAR and WRITE_CALENDAR must be granted to skip the request; holding only
        // one still triggers it.
        if (PermissionUtils.isPermissionGranted(currentActivity, Manifest.permission.READ_CALENDAR)
                && PermissionUtils.isPermissionGranted(currentActivity, Manifest.permission.WRITE_CALENDAR)) {
            onFinished(true)
            return
        }

        // Example: two addEvent calls arrive before the user answers; the first adds its callback
        // and requests permission, the second is only appended, and one answer calls both.
        if (mPendingCallbacks.size > 0) {
            mPendingCallbacks.add(onFinished)
            return
        } else {
            mPendingCallbacks.add(onFinished)
        }

        PermissionUtils.Request_Permission_Business = "用于新游发售的提醒功能"
        // request codes for the calendar permissions
        PermissionUtils.requestPermissions(currentActivity, intArrayOf(PermissionUtils.CODE_WRITE_CALENDAR, PermissionUtils.CODE_READ_CALENDAR),
                object : PermissionUtils.PermissionsGrant {
                    override fun onPermissionsGranted(activity: Activity?, requestCodes: IntArray?) {
                        // Every waiting callback gets the same result, and clearing afterwards
                        // lets the next caller start a new request.
                        mPendingCallbacks.forEach { callback -> callback(true) }
                        mPendingCallbacks.clear()
                    }

                    override fun onPermissionsRefused(activity: Activity?, requestCodes: IntArray?) {
                        mPendingCallbacks.forEach { callback -> callback(false) }
                        mPendingCallbacks.clear()
                    }

                    override fun onPermissionsForbidShow(activity: Activity?, requestCodes: IntArray?): Boolean {
                        return false
                    }
                })
    }

    internal fun showNoPermissionPromotion(activity: Activity) {
        // Shown by each permission-gated operation on refusal, just before onCompleted(false).
        ToastUtils.showToast("未获得授权，请在手机设置授权篝火营地使用日历哦")
    }

    private fun Int.toMilliseconds(): Long {
        // Multiplying by 1000L promotes to Long, so 1_700_000_000 seconds becomes
        // 1_700_000_000_000 ms without Int overflow.
        return this * 1000L
    }
}
