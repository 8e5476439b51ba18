/*
 * Bridges JavaScript calls to calendar event operations on the current Android activity,
 * delegating each one to EventCalendarHelper with the title and begin/end times that identify an
 * event. The promise-based methods reject with E_NO_ACTIVITY when no activity is attached.
 * Otherwise they resolve with whatever value the helper passes to its callback.
 * launchCalendarEventDetail takes no promise and moves to the main thread before it reads the
 * activity.
 */
package com.tencent.wegame.mangod.react_modules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.wegame.common.utils.EventCalendarHelper
import com.tencent.wegame.framework.app.thread.AppExecutors

class EventCalendarModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun hasEvent(title: String, beginTime: Int, endTime: Int, promise: Promise) {
        val activity = currentActivity
        // Rejecting here keeps the JavaScript promise from hanging, because without an activity
        // the helper is never called and its callback never runs.
        if (activity == null) { promise.reject("E_NO_ACTIVITY", "No current activity"); return }
        activity?.run {
            EventCalendarHelper.hasEvent(this, title, beginTime, endTime) {
                promise.resolve(it)
            }
        }
    }

    @ReactMethod
    fun launchCalendarEventDetail(
        title: String,
        beginTime: Int,
        endTime: Int
    ) {
        // Posted to the main thread because it opens UI. If no activity exists when the task runs,
        // the call does nothing and JavaScript gets no feedback.
        AppExecutors.getInstance().mainThread().execute{
            val activity = currentActivity
            activity?.run {
                EventCalendarHelper.launchEventDetail(this, title, beginTime, endTime)
            }
        }
    }

    @ReactMethod
    fun addEvent(
        title: String,
        beginTime: Int,
        endTime: Int,
        remindTime: Int,
        description: String,
        promise: Promise
    ) {
        val activity = currentActivity
        if (activity == null) { promise.reject("E_NO_ACTIVITY", "No current activity"); return }
        activity?.run {
            // remindTime and description are passed only on this path, and the promise resolves
            // with the helper's callback argument unchanged.
            EventCalendarHelper.addEvent(
                this,
                title,
                beginTime,
                endTime,
                remindTime,
                description
            ) {
                promise.resolve(it)
            }
        }
    }

    @ReactMethod
    fun deleteEvent(title: String, beginTime: Int, endTime: Int, promise: Promise) {
        val activity = currentActivity
        if (activity == null) { promise.reject("E_NO_ACTIVITY", "No current activity"); return }
        activity?.run {
            EventCalendarHelper.removeEvent(this, title, beginTime, endTime) {
                promise.resolve(it)
            }
        }
    }

    /**
     * JavaScript looks the module up by this string, so changing it breaks existing JS callers.
     */
    override fun getName(): String {
        return "EventCalendarModule"
    }
}
